/*
 * Upload endpoints: one built by ChatHelper.buildUrl, one appended to querydomain, both fixed at
 * class load.
 */
package com.torlavik.cht.chttrains.config;

import chat.helpers.ChatHelper;

public class UploadConfig {

    public static final String FILE_UPLOAD_URL = ChatHelper.buildUrl("uploadfile/");
    public static final String FILE_UPLOAD_URL2 = IConfig.querydomain + "api/approc/";
}
