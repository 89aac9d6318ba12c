/*
 * Installs a single shared instance as the process-wide uncaught-exception handler. init keeps the
 * handler it replaces, and each crash is logged with the thread name and stack trace before being
 * handed to that earlier handler.
 */
package com.torlavik.cht.chttrains.base;

import android.content.Context;
import android.util.Log;

import Utils.Logger;

/**
 * Logs an uncaught exception, then hands it to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Skipping a repeat init stops this handler from saving itself as its own predecessor,
        // which would make each crash call it again endlessly.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.logError(TAG, "uncaught in " + thread.getName() + ": " + Log.getStackTraceString(ex));
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
