package com.torlavik.cht.chttrains.utils.http.model;

import java.io.File;

/**
 * One file of a multipart upload and the form part name it goes under.
 */
public class Upload {

    private final String name;
    private final File file;

    public Upload(String name, File file) {
        this.name = name;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }
}
