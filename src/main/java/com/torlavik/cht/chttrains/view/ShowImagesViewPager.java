package com.torlavik.cht.chttrains.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of ShowImageActivity, one PhotoView a page.
 */
public class ShowImagesViewPager extends ViewPager {

    public ShowImagesViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
