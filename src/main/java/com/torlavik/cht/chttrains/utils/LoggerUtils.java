/*
 * Static shortcuts that pass messages to Utils.Logger under one fixed tag; logEverything logs at
 * the same debug level as LogDebug.
 */
package com.torlavik.cht.chttrains.utils;

import Utils.Logger;

/**
 * Untagged form of the app's debug log (Utils.Logger).
 */
public class LoggerUtils {

    private static final String TAG = "chttrains";

    public static void LogDebug(String msg) {
        Logger.logDebug(TAG, msg);
    }

    public static void LogError(String msg) {
        Logger.logError(TAG, msg);
    }

    public static void logEverything(String msg) {
        Logger.logDebug(TAG, msg);
    }
}
