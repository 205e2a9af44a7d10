/*
 * Hands out placeholder drawables whose colour is picked from a shared palette by the url's hash.
 */
package com.galvivo.utils.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Placeholder colors for images; the app sets the palette at start.
 */
public class ColorUtils {
    private static int[] colors = {0xFFEBEBEB};

    public static void setColors(int[] palette) {
        // The palette must hold at least one colour; an empty one makes the modulo below divide by
        // zero.
        colors = palette;
    }

    /**
     * A palette color picked by the url, so the same url always gets the same color.
     */
    public static Drawable getColorDrawable(String url) {
        // Taking % before abs keeps the index within 0 to length − 1, even for negative hashes.
        int index = url == null ? 0 : Math.abs(url.hashCode() % colors.length);
        return new ColorDrawable(colors[index]);
    }
}
