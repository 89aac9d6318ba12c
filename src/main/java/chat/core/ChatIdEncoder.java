package chat.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last message id seen per conversation key ("&lt;uid&gt;to&lt;partner id&gt;"), so a
 * fetch can ask only for newer messages. Stored in shared preferences once init has run.
 */
public final class ChatIdEncoder {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("chat_last_ids", Context.MODE_PRIVATE);
    }

    public static int getLastId(String key) {
        return prefs == null ? 0 : prefs.getInt(key, 0);
    }

    public static void setLastId(String key, int id) {
        if (prefs != null) prefs.edit().putInt(key, id).apply();
    }

    /**
     * The last id of the conversation key as the text a request carries.
     */
    public static String encode(String key) {
        return String.valueOf(getLastId(key));
    }
}
