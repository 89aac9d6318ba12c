/*
 * Holds three optional display settings for an item, namely position, visibility and color, and
 * converts them to an Android Bundle.
 */
package chat.models;

import android.os.Bundle;

public class ItemSettings {

    private String position;

    private Boolean visibility;

    private String color;

    public ItemSettings(String position, Boolean visibility, String color) {
        this.position = position;
        this.visibility = visibility;
        this.color = color;
    }

    /**
     * Only visibility and color go into the Bundle, under the keys "visibility" and "color".
     * Position is never written, and a null field leaves its key absent rather than storing null.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (visibility != null)
            bundle.putBoolean("visibility", visibility);

        if (color != null)
            bundle.putString("color", color);

        return bundle;
    }

    public String getColor() {
        return color;
    }

    public String getPosition() {
        return position;
    }

    public Boolean getVisibility() {
        return visibility;
    }

    @Override
    public String toString() {
        return "ItemSettings{" +
                "position='" + position + '\'' +
                ", visibility=" + visibility +
                ", color='" + color + '\'' +
                '}';
    }
}
