/*
 * Reads the height from the system resources, which needs no context but ignores any app-specific
 * configuration.
 */
package com.torlavik.cht.chttrains.utils;

import android.content.res.Resources;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    /**
     * 屏幕高度（像素）
     */
    public static int getScreenHeightPixel() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
