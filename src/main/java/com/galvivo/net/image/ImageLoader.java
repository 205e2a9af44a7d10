/*
 * One eagerly created instance serves all callers. Both displayImage and preload first test the
 * context with GlideImageLoader.isValidContext, then pass the url through
 * NetHelper.resolveBackupUrl and start the load via GlideApp. displayImage reads the global
 * crossFadeEnabled flag on each call, so changing it affects later loads only.
 */
package com.galvivo.net.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.galvivo.net.NetHelper;

/**
 * Loads network images into views through Glide. Relative paths are resolved against the
 * resource host (NetHelper.resolveBackupUrl).
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void displayImage(Context context, ImageView imageView, String url) {
        // Passes 0, so neither a placeholder nor an error image is set.
        displayImage(context, imageView, url, 0);
    }

    /**
     * placeholderRes 0 means no placeholder; a colour or drawable resource otherwise.
     */
    public void displayImage(Context context, ImageView imageView, String url, int placeholderRes) {
        // A rejected context returns before any request is made, leaving the view as it was.
        if (!GlideImageLoader.isValidContext(context)) {
            return;
        }
        RequestBuilder<Drawable> request = GlideApp.with(context).load(NetHelper.resolveBackupUrl(url));
        if (placeholderRes != 0) {
            // The same resource serves as the error image, so a failed load keeps showing the
            // placeholder.
            request = request.placeholder(placeholderRes).error(placeholderRes);
        }
        if (GlideImageLoader.crossFadeEnabled) {
            request = request.transition(DrawableTransitionOptions.withCrossFade());
        }
        request.into(imageView);
    }

    /**
     * Fetches the image into Glide's caches without showing it.
     */
    public void preload(Context context, String url) {
        if (!GlideImageLoader.isValidContext(context)) {
            return;
        }
        GlideApp.with(context).load(NetHelper.resolveBackupUrl(url)).preload();
    }
}
