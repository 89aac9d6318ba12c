package com.luck.picture.lib.config;

/**
 * Part of the PictureSelector stand-in: the kinds of media to choose (images only here).
 */
public final class SelectMimeType {
    public static int ofImage() {
        return 1;
    }
}
