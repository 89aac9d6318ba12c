package chat.models;

import com.google.gson.annotations.SerializedName;

/**
 * One canned text of a quicktextlist/ category.
 */
public class Text {
    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }
}
