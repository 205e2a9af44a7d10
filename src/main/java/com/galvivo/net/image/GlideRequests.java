/*
 * Created only by GlideApp.with, it holds the RequestManager for one context and turns each load
 * into a GlideRequest typed to Drawable.
 */
package com.galvivo.net.image;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestManager;

/**
 * Wraps Glide's RequestManager so load() hands back a GlideRequest.
 */
public class GlideRequests {
    private final RequestManager requestManager;

    GlideRequests(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public GlideRequest<Drawable> load(String string) {
        // The GlideRequest is built on the builder that requestManager.load returned, so its model
        // and options carry over.
        return new GlideRequest<>(Drawable.class, requestManager.load(string));
    }

    public GlideRequest<Drawable> load(Drawable drawable) {
        return new GlideRequest<>(Drawable.class, requestManager.load(drawable));
    }
}
