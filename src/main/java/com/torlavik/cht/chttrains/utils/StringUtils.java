/*
 * Null-or-empty checks for strings and collections, plus a string-resource lookup through a
 * context. A string of spaces counts as not empty, since only the length is checked.
 */
package com.torlavik.cht.chttrains.utils;

import android.content.Context;

import java.util.Collection;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * A list counts as empty when it is null or holds nothing.
     */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    public static String getStringFromValues(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
