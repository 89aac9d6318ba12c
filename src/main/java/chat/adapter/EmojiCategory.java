/*
 * Holds one emoji category as read by Gson: each @SerializedName key (id, name, symbol, emojis)
 * maps a JSON field onto a private field, and each field has a plain getter and setter.
 */
package chat.adapter;

import chat.models.EmojiKeywords;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EmojiCategory {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("symbol")
    private int symbol;
    @SerializedName("emojis")
    private List<EmojiKeywords> emojis = null;

    public List<EmojiKeywords> getEmojis() {
        return emojis;
    }

    public void setEmojis(List<EmojiKeywords> emojis) {
        this.emojis = emojis;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSymbol() {
        return symbol;
    }

    public void setSymbol(int symbol) {
        this.symbol = symbol;
    }
}
