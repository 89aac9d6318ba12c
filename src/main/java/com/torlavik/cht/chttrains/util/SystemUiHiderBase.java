package com.torlavik.cht.chttrains.util;

import android.app.Activity;
import android.view.View;

/**
 * Base of the system UI hiders: keeps the activity, the anchor view whose system UI visibility
 * is changed, the flags, and the listener told of visibility changes.
 */
public abstract class SystemUiHiderBase {

    protected Activity mActivity;
    protected View mAnchorView;
    protected int mFlags;
    protected OnVisibilityChangeListener mOnVisibilityChangeListener = visible -> {
    };

    protected SystemUiHiderBase(Activity activity, View anchorView, int flags) {
        mActivity = activity;
        mAnchorView = anchorView;
        mFlags = flags;
    }

    public abstract void setup();

    public abstract boolean isVisible();

    public abstract void hide();

    public abstract void show();

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }
}
