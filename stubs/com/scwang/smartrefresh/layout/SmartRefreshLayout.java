/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves in a form
 * that builds on AndroidX here. Own code, only the members the app calls.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * A container around one content view (its first child). Pulling the content down from its top
 * shows the header; released past the header's height it refreshes and calls the
 * OnRefreshListener, until finishRefresh. In pure scroll mode the content only springs back.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private final int touchSlop;
    private final int headerHeight;
    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private int[] primaryColors;
    private OnRefreshListener refreshListener;
    private boolean enableLoadMore = true;
    private boolean pureScrollMode;
    private boolean overScrollDrag;
    private RefreshState state = RefreshState.None;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = DensityUtil.dp2px(60);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildCount() > 0 ? getChildAt(0) : null;
        if (sHeaderCreator != null) {
            header = sHeaderCreator.createRefreshHeader(getContext(), this);
            addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
            header.getView().setVisibility(GONE);
        }
        if (sFooterCreator != null) {
            footer = sFooterCreator.createRefreshFooter(getContext(), this);
            addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            // The footer stays hidden: this stub has no pull-up gesture, no load-more states and
            // never passes states to the footer, while the library shows the footer and loads more
            // when the content is pulled up from its bottom with load more enabled.
            footer.getView().setVisibility(GONE);
        }
        applyColors();
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... colorIds) {
        primaryColors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            primaryColors[i] = getContext().getResources().getColor(colorIds[i]);
        }
        applyColors();
        return this;
    }

    private void applyColors() {
        if (primaryColors != null && header != null) {
            header.setPrimaryColors(primaryColors);
        }
        if (primaryColors != null && footer != null) {
            footer.setPrimaryColors(primaryColors);
        }
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        // Only stored and never read here; in the library this flag turns pull-up loading on or
        // off.
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnablePureScrollMode(boolean enabled) {
        pureScrollMode = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        overScrollDrag = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (pureScrollMode || state == RefreshState.Refreshing) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
            // Passes through RefreshFinish and back to None in one call, so the header never rests
            // on its finished state as the library's does.
            moveSpinner(0);
            setState(RefreshState.None);
        }
        return this;
    }

    private void startRefresh() {
        if (state == RefreshState.Refreshing) {
            return;
        }
        moveSpinner(headerHeight);
        setState(RefreshState.Refreshing);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private boolean canDrag() {
        if (content == null || state == RefreshState.Refreshing) {
            return false;
        }
        return pureScrollMode ? overScrollDrag : true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canDrag()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = ev.getY() - downY > touchSlop && !content.canScrollVertically(-1);
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canDrag()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float offset = Math.max(0, (ev.getY() - downY) / 2);
                moveSpinner(offset);
                if (!pureScrollMode) {
                    setState(offset >= headerHeight ? RefreshState.ReleaseToRefresh
                            : offset > 0 ? RefreshState.PullDownToRefresh : RefreshState.None);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == RefreshState.ReleaseToRefresh) {
                    startRefresh();
                } else {
                    moveSpinner(0);
                    setState(RefreshState.None);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Sets both offsets at once with no animation, so starting, finishing or releasing a refresh
     * jumps into place instead of springing back as in the library.
     */
    private void moveSpinner(float offset) {
        content.setTranslationY(offset);
        if (header != null && !pureScrollMode) {
            header.getView().setVisibility(offset > 0 ? VISIBLE : GONE);
            header.getView().setTranslationY(offset - headerHeight);
        }
    }

    private void setState(RefreshState newState) {
        if (newState != state) {
            RefreshState oldState = state;
            state = newState;
            if (header != null) {
                header.onStateChanged(this, oldState, newState);
            }
        }
    }
}
