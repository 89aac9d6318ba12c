package com.torlavik.cht.chttrains.utils;

import android.content.Context;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static String getStringFromValues(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
