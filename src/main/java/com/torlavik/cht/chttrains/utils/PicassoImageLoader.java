package com.torlavik.cht.chttrains.utils;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.s_2;
import com.torlavik.cht.chttrains.R;

import java.io.File;

import loader.ImageLoader;

public class PicassoImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // The path is read as a local file and loaded through a file URI, so a remote URL passed
        // here will not load.
        File file = new File(path);
        Picasso.get()
           .load(Uri.fromFile(file))
           .C(R.mipmap.grid_camera)
           .g(R.mipmap.grid_camera)
           .G(width, height)
           .c()
           .w(s_2.NO_CACHE, s_2.NO_STORE)
           .into(imageView);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
         File file = new File(path);
        Picasso.get()
                .load(Uri.fromFile(file))
                .C(R.mipmap.grid_camera)
                .g(R.mipmap.grid_camera)
                .G(width, height)
                .c()
                .w(s_2.NO_CACHE, s_2.NO_STORE)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {

    }
}
