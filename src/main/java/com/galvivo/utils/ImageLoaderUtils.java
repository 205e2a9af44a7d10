/*
 * Thin wrappers that hand an ImageView and a URL to the shared ImageLoader instance, taking the
 * context from the view so callers need not pass one.
 */
package com.galvivo.utils;

import android.widget.ImageView;

import com.galvivo.net.image.ImageLoader;

/**
 * Loads a network image into a view using the view's own context.
 */
public class ImageLoaderUtils {

    /**
     * The view must be non-null, since its context is read before loading starts.
     */
    public static void loadImage(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(imageView.getContext(), imageView, url);
    }

    /**
     * placeholderRes (a colour or drawable resource) shows while loading and on failure.
     */
    public static void loadImage(ImageView imageView, String url, int placeholderRes) {
        ImageLoader.getInstance().displayImage(imageView.getContext(), imageView, url, placeholderRes);
    }
}
