package com.luck.picture.lib.entity;

/**
 * Part of the PictureSelector stand-in: one chosen item; its path is a file path or a
 * content:// address.
 */
public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
