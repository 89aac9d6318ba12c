package com.luck.picture.lib.config;

/**
 * Part of the PictureSelector stand-in: tells a content:// address from a file path.
 */
public final class PictureMimeType {
    public static boolean isContent(String url) {
        return url != null && url.startsWith("content://");
    }
}
