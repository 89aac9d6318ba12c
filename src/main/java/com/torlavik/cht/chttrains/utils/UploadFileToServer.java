package com.torlavik.cht.chttrains.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers for the chat's uploads, which need a File.
 */
public class UploadFileToServer {

    /**
     * Copies the content behind a content:// address into the cache folder, under the name the
     * provider gives it, and returns the copy's path; null when it can't be read.
     */
    public static String getFilePathFromContentUri(Context context, String contentUri) {
        Uri uri = Uri.parse(contentUri);
        String name = "upload_" + System.currentTimeMillis() + ".jpg";
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = new File(cursor.getString(0)).getName();
            }
        } catch (Exception e) {
            // no name from the provider: keep the made-up one
        }
        File copy = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
