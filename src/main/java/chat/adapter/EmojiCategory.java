package chat.adapter;

import chat.models.EmojiKeywords;

import json.JsonKey;

import java.util.List;

public class EmojiCategory {
    @JsonKey("id")
    private String id;
    @JsonKey("name")
    private String name;
    @JsonKey("symbol")
    private int symbol;
    /**
     * Starts as null, so getEmojis returns null until a list is assigned.
     */
    @JsonKey("emojis")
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
