package com.torlavik.cht.chttrains.model;

import java.io.Serializable;

/**
 * One train photo of train/pic/train-pic.txt: its path on the server and the train types
 * (first letters of train codes) it shows.
 */
public class ImageModel implements Serializable {

    private String image;
    private String type;

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }
}
