/*
 * Extends IconStyle with width, height, min and max bounds, four edge offsets, elevation and
 * corner radius, all held as plain ints that start at 0 and are only stored and returned here.
 * Each inherited setter is overridden to call the parent and return this with the narrower type,
 * so a chain such as new ExtendedIconStyle().setDrawable(d).setWidth(40) still compiles after a
 * parent setter. Color is the one parent property this subclass does not store: its setter only
 * logs, so getColor keeps reporting 0.
 */
package chat.constants;

import android.graphics.drawable.Drawable;
import android.util.Log;

public class ExtendedIconStyle extends IconStyle
{
    private final String TAG = ExtendedIconStyle.class.getName();
    /**
     * None of these fields is checked against another; a min larger than its max, or a negative
     * offset, is stored as given.
     */
    private int width;
    private int height;
    private int minWidth;
    private int minHeight;
    private int maxWidth;
    private int maxHeight;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int elevation;
    private int cornerRadius;

    /**
     * Goes through the parent's setPadding2, so both padding setters write the same field and
     * getPadding returns whichever ran last.
     */
    @Override
    @Deprecated
    public ExtendedIconStyle setPadding(int padding) {
        super.setPadding2(padding);
        return this;
    }

    @Override
    public ExtendedIconStyle setDrawable(Drawable drawable)
    {
        super.setDrawable(drawable);
        return this;
    }


    @Override
    public ExtendedIconStyle setPadding2(int padding) {
        super.setPadding2(padding);
        return this;
    }

    @Override
    public ExtendedIconStyle setMargin(int margin) {
        super.setMargin(margin);
        return this;
    }

    @Override
    public ExtendedIconStyle setGravity(int gravity)
    {
        super.setGravity(gravity);
        return this;
    }

    @Override
    public ExtendedIconStyle setAlpha(float alpha) {
        super.setAlpha(alpha);
        return this;
    }

    /**
     * Never calls super.setColor, so the color field in IconStyle is not written for this type;
     * the call only leaves a log line and returns this for chaining.
     */
    @Override
    public ExtendedIconStyle setColor(int color)
    {
        Log.i(TAG, "setActiveBackground: can not be applied");
        return this;
    }

    /**
     * Each of these setters only records the value and returns this; nothing is recomputed or
     * applied to a view here.
     */
    public ExtendedIconStyle setWidth(int width)
    {
        this.width = width;
        return this;
    }

    public ExtendedIconStyle setHeight(int height)
    {
        this.height = height;
        return this;
    }

    public ExtendedIconStyle setMinWidth(int minWidth)
    {
        this.minWidth = minWidth;
        return this;
    }

    public ExtendedIconStyle setMinHeight(int minHeight)
    {
        this.minHeight = minHeight;
        return this;
    }

    public ExtendedIconStyle setMaxWidth(int maxWidth)
    {
        this.maxWidth = maxWidth;
        return this;
    }

    public ExtendedIconStyle setMaxHeight(int maxHeight)
    {
        this.maxHeight = maxHeight;
        return this;
    }

    public ExtendedIconStyle setLeft(int left)
    {
        this.left = left;
        return this;
    }

    public ExtendedIconStyle setTop(int top)
    {
        this.top = top;
        return this;
    }

    public ExtendedIconStyle setRight(int right)
    {
        this.right = right;
        return this;
    }

    public ExtendedIconStyle setBottom(int bottom)
    {
        this.bottom = bottom;
        return this;
    }

    public ExtendedIconStyle setElevation(int elevation)
    {
        this.elevation = elevation;
        return this;
    }

    public ExtendedIconStyle setCornerRadius(int cornerRadius)
    {
        this.cornerRadius = cornerRadius;
        return this;
    }

    /**
     * Each getter returns 0 for a property whose setter was never called.
     */
    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public int getMinWidth()
    {
        return minWidth;
    }

    public int getMinHeight()
    {
        return minHeight;
    }

    public int getMaxWidth()
    {
        return maxWidth;
    }

    public int getMaxHeight()
    {
        return maxHeight;
    }

    public int getLeft()
    {
        return left;
    }

    public int getTop()
    {
        return top;
    }

    public int getRight()
    {
        return right;
    }

    public int getBottom()
    {
        return bottom;
    }

    public int getElevation()
    {
        return elevation;
    }

    public int getCornerRadius()
    {
        return cornerRadius;
    }
}
