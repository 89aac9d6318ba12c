package chat.helpers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.card.MaterialCardView;
import com.torlavik.cht.chttrains.config.IConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Addresses of the tour and chat API and small view and time helpers of the chat screens.
 */
public class ChatHelper {

    /**
     * Host of the tour and chat API; follows the server setting (IConfig.server).
     */
    public static String BASE_URL = IConfig.server("https://app.tours.example/");

    /**
     * Builds an API address from its path, e.g. "login/" gives BASE_URL + "login/".
     */
    public static String buildUrl(String path) {
        return BASE_URL + path;
    }

    /**
     * A file the server hands back (upload, voice, avatar) as a path becomes a full address; an
     * address that already has a scheme, or an empty one, stays as it is.
     */
    public static String getFullUrl(String path) {
        if (path == null || path.isEmpty() || path.contains("://")) {
            return path;
        }
        return BASE_URL + (path.startsWith("/") ? path.substring(1) : path);
    }

    /**
     * A tour's list image, named by the tour data.
     */
    public static String getImageUrl(String image) {
        return getFullUrl(image);
    }

    /**
     * The avatar the server keeps for a chat user, by e-mail.
     */
    public static String getAvatarUrl(String email) {
        return buildUrl("avatar/") + android.net.Uri.encode(email);
    }

    /**
     * Message and user times (milliseconds), e.g. "2024-05-01 09:30".
     */
    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * A tour's departure date (milliseconds), e.g. "2024-05-01".
     */
    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A bottom sheet hands back the same keyboard view each time it is shown, so the view leaves
     * the parent it had before.
     */
    public static void initKeyboardView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * The keyboards' card before any style is set: flat, square corners, no stroke.
     */
    public static void prepareView(MaterialCardView card) {
        card.setRadius(0);
        card.setCardElevation(0);
        card.setStrokeWidth(0);
    }

    public static void applyKeyboardStyle(MaterialCardView card) {
        prepareView(card);
    }
}
