/*
 * Mutable style holder for an icon with color, padding, margin, gravity, alpha and a drawable.
 * Every setter returns this so calls can be chained, and the getters hand back whatever was last
 * stored.
 */
package chat.constants;

import android.graphics.drawable.Drawable;

public class IconStyle
{
    private int color;
    private int padding;
    private int margin;
    /**
     * gravity and alpha start at -1 while color, padding and margin start at 0; readers see -1
     * until these setters run.
     */
    private int gravity = -1;
    private float alpha = -1;
    private Drawable drawable;

    public int getColor()
    {
        return color;
    }

    public int getPadding()
    {
        return padding;
    }

    public int getMargin()
    {
        return margin;
    }

    public int getGravity()
    {
        return gravity;
    }

    public float getAlpha()
    {
        return alpha;
    }

    public Drawable getDrawable()
    {
        return drawable;
    }

    public IconStyle setColor(int color) {
        this.color = color;
        return this;
    }

    @Deprecated
    public IconStyle setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    /**
     * The drawable is held by reference; a null argument clears it.
     */
    public IconStyle setDrawable(Drawable drawable)
    {
        this.drawable = drawable;
        return this;
    }

    public IconStyle setPadding2(int padding) {
        this.padding = padding;
        return this;
    }

    public IconStyle setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public IconStyle setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public IconStyle setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }
}
