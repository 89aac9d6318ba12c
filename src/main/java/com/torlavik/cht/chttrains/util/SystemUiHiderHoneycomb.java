/*
 * Hides and shows an activity's system bars by writing system UI visibility flags to one anchor
 * view, on top of the shared hider base. The constructor turns the base flags into three masks.
 * hide and show each write one mask to the view. The listener that setup registers reads back the
 * flags the system reports, records visibility and notifies the base listener. isVisible reflects
 * only what that listener has seen, so setup must run before visibility is tracked.
 */
package com.torlavik.cht.chttrains.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SystemUiHiderHoneycomb extends SystemUiHiderBase {

    /**
     * Starts true and changes only inside the listener, so it stays true until the system reports
     * hidden flags.
     */
    private boolean mVisible = true;

    private View.OnSystemUiVisibilityChangeListener mSystemUiVisibilityChangeListener = new View.OnSystemUiVisibilityChangeListener() {
        @Override
        public void onSystemUiVisibilityChange(int vis) {
            // Any bit shared with mTestFlags counts as hidden. Otherwise mShowFlags is written
            // again before visible is reported, so the layout flags stay set whenever the bars are
            // reported shown.
            if ((vis & mTestFlags) != 0) {
                mOnVisibilityChangeListener.onVisibilityChange(false);
                mVisible = false;
            } else {
                mAnchorView.setSystemUiVisibility(mShowFlags);
                mOnVisibilityChangeListener.onVisibilityChange(true);
                mVisible = true;
            }
        }
    };
    private int mShowFlags = 0;
    private int mHideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
    private int mTestFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;

    protected SystemUiHiderHoneycomb(Activity activity, View anchorView, int flags) {
            super(activity, anchorView, flags);
    // Bit value 2 of mFlags adds fullscreen layout and hiding. Because 2 also overlaps 6, the same
    // value turns on the navigation block below as well.
    if ((mFlags & 2) != 0) {
            mShowFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            mHideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        // Runs when mFlags has bit 2 or bit 4. The navigation bit also joins mTestFlags, so the
        // system clearing it is reported as visible.
        if ((mFlags & 6) != 0) {
            mShowFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

            mHideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            mTestFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    @Override
    public void hide() {
        mAnchorView.setSystemUiVisibility(mHideFlags);
    }

    @Override
    public void show() {
        mAnchorView.setSystemUiVisibility(mShowFlags);
    }

    @Override
    public void setup() {
        mAnchorView.setOnSystemUiVisibilityChangeListener(mSystemUiVisibilityChangeListener);
    }


}
