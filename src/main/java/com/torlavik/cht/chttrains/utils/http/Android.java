package com.torlavik.cht.chttrains.utils.http;

import Utils.Logger;

/**
 * One-argument form of the app's debug log (Utils.Logger).
 */
public class Android {

    public static void Log(String msg) {
        Logger.logDebug("Android", msg);
    }
}
