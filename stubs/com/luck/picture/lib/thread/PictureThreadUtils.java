package com.luck.picture.lib.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Part of the PictureSelector stand-in: runs work on the main thread.
 */
public final class PictureThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
