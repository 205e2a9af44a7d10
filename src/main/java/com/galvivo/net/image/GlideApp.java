/*
 * Gives each caller a new GlideRequests around Glide.with(context), so requests follow the
 * lifecycle Glide picks for that context; nothing is kept between calls.
 */
package com.galvivo.net.image;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Entry point for Glide requests, written by hand in place of Glide's generated GlideApp
 * (no AppGlideModule or annotation processor here).
 */
public final class GlideApp {
    private GlideApp() {
    }

    public static GlideRequests with(Context context) {
        return new GlideRequests(Glide.with(context));
    }
}
