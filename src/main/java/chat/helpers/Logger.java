package chat.helpers;

/**
 * The chat's log, written to the app's debug log.
 */
public class Logger {
    public static void error(String tag, String msg) {
        Utils.Logger.logDebug(tag, msg);
    }
}
