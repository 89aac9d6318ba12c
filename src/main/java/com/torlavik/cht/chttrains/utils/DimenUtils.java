/*
 * Converts between dp and pixels using the display density of the given context.
 */
package com.torlavik.cht.chttrains.utils;

import android.content.Context;

public class DimenUtils {

    public static int dp2px(int dpValue,Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest value for non-negative input: density
        // 1.5 and 3 dp give 4.5 + 0.5, which is 5.
        return (int) (dpValue * scale + 0.5f);
    }
    public static int px2dp(int pxValue,Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 5 px at density 1.5 give 3.33 + 0.5, which
        // truncates to 3.
        return (int) (pxValue / scale + 0.5f);
    }
}
