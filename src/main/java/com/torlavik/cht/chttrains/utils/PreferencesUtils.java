package com.torlavik.cht.chttrains.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlavik.cht.chttrains.app.MyApplication;

/**
 * The app's default preferences (user name, e-mail, tour time, ticket collection choice...).
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "com.torlavik.cht.chttrains.PREFERENCES";

    private static SharedPreferences getPreferences() {
        return MyApplication.instance.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static boolean putString(String key, String value) {
        return getPreferences().edit().putString(key, value).commit();
    }

    /**
     * -1 when nothing is saved under key.
     */
    public static int getInt(String key) {
        return getPreferences().getInt(key, -1);
    }

    /**
     * Written at once (commit), so a read right after sees it.
     */
    public static boolean putIntImmediately(String key, int value) {
        return getPreferences().edit().putInt(key, value).commit();
    }
}
