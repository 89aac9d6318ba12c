package Utils;

import android.util.Log;

/**
 * The app's debug log. Every other name of it (utils.LoggerUtils, utils.http.Android) writes
 * through here.
 */
public class Logger {

    /**
     * Set false to silence the debug output.
     */
    public static boolean DEBUG = true;

    public static void logDebug(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
