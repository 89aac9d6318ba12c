/*
 * Holds one category of texts as read by Gson: each @SerializedName key (id, name, symbol, texts)
 * maps a JSON field onto a private field, and each field has a plain getter and setter.
 */
package chat.adapter;

import chat.models.Text;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TextCategory {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("symbol")
    private int symbol;
    @SerializedName("texts")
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
