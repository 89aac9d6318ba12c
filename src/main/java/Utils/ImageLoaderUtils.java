package Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import chat.helpers.ChatHelper;

/**
 * Glide loaders for avatars and list images; a path without a scheme is taken from the chat
 * server (ChatHelper.getFullUrl).
 */
public class ImageLoaderUtils {

    /**
     * Loads the image, cut to a circle, as the background of view (an avatar or a button).
     */
    public static void loadBackgroundForActivity(Activity activity, String url, View view) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Glide.with(activity).load(ChatHelper.getFullUrl(url)).circleCrop().into(new BackgroundTarget(view));
    }

    /**
     * A round avatar on a plain background of colorRes (it shows while the image loads and
     * around it).
     */
    public static void loadBackground(Context context, String url, ImageView imageView, int colorRes) {
        imageView.setBackgroundResource(colorRes);
        Glide.with(context).load(ChatHelper.getFullUrl(url)).circleCrop().into(imageView);
    }

    /**
     * The image cropped to the view, with corners rounded by radiusDp.
     */
    public static void loadRoundedImage(Context context, String url, ImageView imageView, int radiusDp) {
        int radius = Math.max(1, Math.round(radiusDp * context.getResources().getDisplayMetrics().density));
        Glide.with(context).load(ChatHelper.getFullUrl(url))
                .transform(new CenterCrop(), new RoundedCorners(radius))
                .into(imageView);
    }

    private static class BackgroundTarget extends CustomViewTarget<View, Drawable> {

        BackgroundTarget(View view) {
            super(view);
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            view.setBackground(resource);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
        }

        @Override
        protected void onResourceCleared(@Nullable Drawable placeholder) {
            view.setBackground(placeholder);
        }
    }
}
