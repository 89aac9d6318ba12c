/*
 * Attaches a layout listener to the activity's content child. After each layout pass it measures
 * the window's visible frame and sets the child's height to that, so the content shrinks to the
 * space above the soft keyboard. It must be called after the content view is set, since it reads
 * the content frame's first child.
 */
package com.torlavik.cht.chttrains.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 全屏（沉浸式）页面 adjustResize 不生效的问题（Android issue 5497）：
 * 监听可见区域的变化，把内容布局的高度设为键盘以上的可见高度。
 */
public class AndroidBug5497Workaround {
    private final View mChildOfContent;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        // Only a changed, positive height causes a resize. requestLayout starts another layout
        // pass, and the equality check stops that pass from resizing again.
        if (usableHeightNow > 0 && usableHeightNow != usableHeightPrevious) {
            mChildOfContent.getLayoutParams().height = usableHeightNow;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
