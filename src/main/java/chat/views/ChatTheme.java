package chat.views;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.torlavik.cht.chttrains.R;

/**
 * The colours and text styles the chat's keyboard sheets are drawn with.
 */
public class ChatTheme {

    private static final ChatTheme INSTANCE = new ChatTheme();

    private final Palette palette = new Palette();
    private final Style style = new Style();

    public static ChatTheme getInstance() {
        return INSTANCE;
    }

    public Palette getPalette() {
        return palette;
    }

    public Style getStyle() {
        return style;
    }

    public static class Palette {
        public int getDividerColor(Context context) {
            return ContextCompat.getColor(context, R.color.chtchat_accent600);
        }

        public int getHintColor(Context context) {
            return ContextCompat.getColor(context, R.color.chtchat_secondary_text_color);
        }

        /** The tint of the tabs that are not selected. */
        public int getBackgroundColor(Context context) {
            return ContextCompat.getColor(context, R.color.chtchat_accent800);
        }

        /** The tint of the selected tab's icon. */
        public int getIconRes(Context context) {
            return ContextCompat.getColor(context, R.color.chtchat_primary);
        }

        public int getTextColor(Context context) {
            return ContextCompat.getColor(context, R.color.chtchat_primary_text_color);
        }

        public int getAccentColor(Context context) {
            return ContextCompat.getColor(context, R.color.colorAccent);
        }
    }

    public static class Style {
        /** The text appearance of a sheet's title. */
        public int getSelectedColor() {
            return android.R.style.TextAppearance_Small;
        }

        /** The text appearance of the category names. */
        public int getTextAppearance() {
            return android.R.style.TextAppearance_Medium;
        }
    }
}
