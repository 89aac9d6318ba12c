/*
 * Stand-in for the image picker com.lzy.imagepicker (ImagePicker), which no registry serves. Own
 * code, only the members the app calls: it keeps the picker settings MyApplication gives it.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * How the picker draws a local image file into a view.
 */
public interface ImageLoader extends Serializable {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
