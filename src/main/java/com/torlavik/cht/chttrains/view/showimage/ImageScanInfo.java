/*
 * A Serializable holder that pairs an image URL with a local File.
 */
package com.torlavik.cht.chttrains.view.showimage;

import java.io.File;
import java.io.Serializable;

public class ImageScanInfo implements Serializable {

    private String imageUrl;
    private File imageFile;


    /**
     * Leaves both fields null until the setters fill them.
     */
    public ImageScanInfo() {

    }

    public File getImageFile() {
        return imageFile;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Stores both values as given, and either one may be null.
     */
    public ImageScanInfo(String imageUrl, File imageFile) {
        super();
        this.imageUrl = imageUrl;
        this.imageFile = imageFile;
    }
}
