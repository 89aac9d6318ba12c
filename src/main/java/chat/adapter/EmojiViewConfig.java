/*
 * Holds display settings for the emoji and text keyboards as a chainable setter object built on
 * IconStyle. Every setter returns this, and the overridden IconStyle setters narrow their return
 * type so a chain keeps access to the setters declared here. The category adapters read its text
 * colour and text appearance when styling row headings.
 */
package chat.adapter;

import android.graphics.drawable.Drawable;

import chat.constants.IconStyle;

public class EmojiViewConfig extends IconStyle {

    /**
     * All default to 0; the category adapters take a 0 text colour or text appearance as not set
     * and keep the layout's styling.
     */
    private int textAppearance, textColor, backgroundColor, dividerColor, selectedColor, hintColor, iconRes, borderColor;

    /**
     * Label and font family stay null until set.
     */
    private String label;

    private String fontFamily;

    /**
     * The card's own look; nothing sets these, so the card keeps its layout's look: no
     * background drawable or colour, and -1 keeps its stroke width and radius.
     */
    private Drawable background;
    private int cardBackgroundColor, strokeColor, accentColor;
    private int strokeWidth = -1;
    private float radius = -1;

    /**
     * Covariant override: the value is stored by IconStyle, and returning this config lets a chain
     * such as setMargin(8).setTextColor(c) still compile.
     */
    @Override
    public EmojiViewConfig setMargin(int margin) {
        super.setMargin(margin);
        return this;
    }

    @Override
    public EmojiViewConfig setGravity(int gravity) {
        super.setGravity(gravity);
        return this;
    }

    public EmojiViewConfig setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public EmojiViewConfig setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    @Override
    public EmojiViewConfig setAlpha(float alpha) {
        super.setAlpha(alpha);
        return this;
    }

    /**
     * Expects a style resource id; the category adapters pass it to TextView.setTextAppearance on
     * each heading.
     */
    public EmojiViewConfig setTextAppearance(int textAppearance) {
        this.textAppearance = textAppearance;
        return this;
    }

    public EmojiViewConfig setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public EmojiViewConfig setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
        return this;
    }

    public EmojiViewConfig setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public EmojiViewConfig setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    public EmojiViewConfig setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        return this;
    }

    public EmojiViewConfig setHintColor(int hintColor) {
        this.hintColor = hintColor;
        return this;
    }

    public EmojiViewConfig setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        return this;
    }

    public Drawable getBackground() {
        return background;
    }

    public int getCardBackgroundColor() {
        return cardBackgroundColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public float getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public EmojiViewConfig setLabel(String label) {
        this.label = label;
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getTextAppearance() {
        return textAppearance;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getHintColor() {
        return hintColor;
    }

    public String getLabel() {
        return label;
    }

    @Deprecated
    @Override
    public EmojiViewConfig setPadding(int padding) {
        // Routes to setPadding2, so both padding setters change the same IconStyle value and have
        // the same effect.
        super.setPadding2(padding);
        return this;
    }

    @Override
    public EmojiViewConfig setDrawable(Drawable drawable) {
        super.setDrawable(drawable);
        return this;
    }

    @Override
    public EmojiViewConfig setPadding2(int padding) {
        super.setPadding2(padding);
        return this;
    }
}
