/*
 * Reads emoji categories from the emoji.json asset into a static list shared by all callers.
 * ensureLoaded parses only while that list is missing or empty. parseCategories decodes each
 * element of the emojiCategory array into an EmojiCategory with Gson.
 */
package chat.adapter;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmojiLoader {

    /**
     * Null until the first parse, and replaced wholesale by each parseCategories call.
     */
    private static List<EmojiCategory> categories;

    public static List<EmojiCategory> getCategories() {
        return categories;
    }

    public static void ensureLoaded(Context context) {
        // An empty list, as left by a failed parse, triggers another attempt; a partly filled list
        // is kept as it is.
        if (categories == null || categories.isEmpty()) {
            parseCategories(context);
        }
    }

    public static String readAssetJson(Context context) {
        String json = "";
        try {
            InputStream is = context.getAssets().open("emoji.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
            json = json + "";
        } catch (IOException ex) {
            ex.printStackTrace();
            // Callers get null rather than an empty string when the asset cannot be opened or
            // read.
            return null;
        }
        return json;
    }

    public static void parseCategories(Context context) {
        // Reset before parsing, so an exception part-way through leaves only the categories
        // decoded so far.
        categories = new ArrayList<>();
        try {
            JSONArray emojiCategory = new JSONObject(readAssetJson(context)).getJSONArray("emojiCategory");
            for (int i = 0; i < emojiCategory.length(); i++) {
                categories.add(new Gson().fromJson(emojiCategory.getJSONObject(i).toString(), EmojiCategory.class));
            }
        } catch (Exception e) {
            Toast.makeText(context, "EmojiCategory starting Error." + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
