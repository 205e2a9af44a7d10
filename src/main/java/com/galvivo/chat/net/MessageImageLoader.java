/*
 * Loads chat images into ImageViews through Glide, either from a ready Drawable or from a network
 * URL. Each public URL method funnels into loadNetworkImage, which resolves a backup URL and
 * decodes it. It then builds one request with a cross-fade, an optional placeholder, an optional
 * circle crop and a fixed error drawable. Nothing is loaded when GlideImageLoader rejects the
 * view's context, and the view is left as it was.
 */
package com.galvivo.chat.net;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.galvivo.chat.R;
import com.galvivo.net.NetHelper;
import com.galvivo.net.image.GlideApp;
import com.galvivo.net.image.GlideImageLoader;
import com.galvivo.net.image.GlideRequest;
import com.galvivo.utils.utils.ColorUtils;

import java.net.URLDecoder;

public class MessageImageLoader {
    /**
     * A null resource returns at once. A null view, or a context GlideImageLoader rejects, skips
     * the request, so the view keeps whatever it showed. The circle flag only adds a CircleCrop
     * bitmap transform.
     */
    public static void showDrawable(final ImageView view, Drawable resource, boolean circle) {
        if (resource == null) {
            return;
        }
        if (GlideImageLoader.isValidContext(view == null ? null : view.getContext())) {
            GlideRequest<Drawable> request = GlideApp.with(view.getContext()).load(resource);
            request.transition(DrawableTransitionOptions.withCrossFade());
            if (circle) {
                request.apply(RequestOptions.bitmapTransform(new CircleCrop()));
            }
            request.error(R.drawable.chat_default_image).into(new DrawableImageViewTarget(view));
        }
    }

    public static void loadColorImage(final ImageView view, String url) {
        // The placeholder is a drawable that ColorUtils builds from the same url string, shown
        // until the network image arrives.
        loadPlaceholderImage(view, url, ColorUtils.getColorDrawable(url));
    }

    public static void loadPlaceholderImage(final ImageView view, String url, Drawable placeHolder) {
        loadNetworkImage(view, url, placeHolder, false);
    }

    public static void loadNetworkImage(final ImageView view, String url, Drawable placeHolder, boolean circle) {
        // The url given is first passed through NetHelper.resolveBackupUrl, and only its result is
        // used from here on.
        String imageUrl = NetHelper.resolveBackupUrl(url);
        // An empty resolved URL clears the current image instead of leaving a stale one, and no
        // Glide request is made.
        if (TextUtils.isEmpty(imageUrl)) {
            view.setImageBitmap(null);
            return;
        }
        // Percent-escapes are decoded before loading, so a url holding %2F is requested with a
        // plain slash.
        imageUrl = URLDecoder.decode(imageUrl);
        if (GlideImageLoader.isValidContext(view == null ? null : view.getContext())) {
            GlideRequest<Drawable> request = GlideApp.with(view.getContext()).load(imageUrl);
            request.transition(DrawableTransitionOptions.withCrossFade());
            if (placeHolder != null) {
                request.placeholder(placeHolder);
            }
            if (circle) {
                request.apply(RequestOptions.bitmapTransform(new CircleCrop()));
            }
            // Any load failure shows chat_default_image. The DrawableImageViewTarget binds the
            // result to this view.
            request.error(R.drawable.chat_default_image).into(new DrawableImageViewTarget(view));
        }
    }
}
