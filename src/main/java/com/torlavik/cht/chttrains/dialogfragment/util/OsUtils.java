/*
 * Both values come from the given context's resources, so they follow that context's current
 * orientation and configuration.
 */
package com.torlavik.cht.chttrains.dialogfragment.util;

import android.content.Context;

/**
 * Screen size in pixels, for sizing dialogs.
 */
public class OsUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
