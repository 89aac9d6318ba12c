/*
 * Stand-in for the image picker com.lzy.imagepicker (ImagePicker), which no registry serves. Own
 * code, only the members the app calls: it keeps the picker settings MyApplication gives it.
 */
package com.lzy.imagepicker.view;

/**
 * Only the crop frame shapes.
 */
public class CropImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }
}
