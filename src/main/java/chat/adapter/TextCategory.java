package chat.adapter;

import chat.models.Text;

import json.JsonKey;

import java.util.List;

public class TextCategory {
    @JsonKey("id")
    private String id;
    @JsonKey("name")
    private String name;
    @JsonKey("symbol")
    private int symbol;
    /**
     * Starts as null, so getTexts returns null until a list is assigned.
     */
    @JsonKey("texts")
    private List<Text> texts = null;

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

    public List<Text> getTexts() {
        return texts;
    }

    public void setTexts(List<Text> texts) {
        this.texts = texts;
    }

}
