/*
 * Implements the image picker's ImageLoader contract with Picasso, loading images from local file
 * paths into ImageViews.
 */
package com.torlavik.cht.chttrains.utils;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.MemoryPolicy;
import com.torlavik.cht.chttrains.R;

import java.io.File;

import com.lzy.imagepicker.loader.ImageLoader;

public class PicassoImageLoader implements ImageLoader {

    /**
     * Loads the path as a local file, shows grid_camera while loading and on error, and scales the
     * image to fit within width by height using centerInside. It neither reads from nor writes to
     * Picasso's memory cache, so each display decodes the file again.
     */
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        File file = new File(path);
        Picasso.get()
           .load(Uri.fromFile(file))
           .placeholder(R.mipmap.grid_camera)
           .error(R.mipmap.grid_camera)
           .resize(width, height)
           .centerInside()
           .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
           .into(imageView);
    }

    /**
     * The preview path uses the same load settings as the grid thumbnail.
     */
    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
         File file = new File(path);
        Picasso.get()
                .load(Uri.fromFile(file))
                .placeholder(R.mipmap.grid_camera)
                .error(R.mipmap.grid_camera)
                .resize(width, height)
                .centerInside()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(imageView);
    }

    /**
     * Does nothing, because the display methods keep no images in Picasso's memory cache.
     */
    @Override
    public void clearMemoryCache() {

    }
}
