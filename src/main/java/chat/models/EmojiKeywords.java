/*
 * Pairs one emoji with its search keywords. The Gson annotations bind the fields to the JSON names
 * "emoji" and "keywords".
 */
package chat.models;

import java.util.List;

public class EmojiKeywords {
    @com.google.gson.annotations.SerializedName("emoji")
    private String emoji;

    /**
     * Stays null unless it is set or present in the parsed JSON.
     */
    @com.google.gson.annotations.SerializedName("keywords")
    private List<String> keywords = null;

    public String getEmoji() {
        return emoji;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }
}
