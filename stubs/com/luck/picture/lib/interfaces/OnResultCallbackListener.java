package com.luck.picture.lib.interfaces;

import java.util.ArrayList;

/**
 * Part of the PictureSelector stand-in: hears the chosen items, or that the choice was cancelled.
 */
public interface OnResultCallbackListener<T> {
    void onResult(ArrayList<T> result);

    void onCancel();
}
