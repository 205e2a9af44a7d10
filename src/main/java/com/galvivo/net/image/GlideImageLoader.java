/*
 * Holds what ImageLoader checks before every request: a global cross-fade switch, and a test that
 * rejects contexts Glide cannot load into.
 */
package com.galvivo.net.image;

import android.app.Activity;
import android.content.Context;

/**
 * Glide settings shared by the image loaders.
 */
public class GlideImageLoader {
    /**
     * When true, displayed images fade in.
     */
    public static boolean crossFadeEnabled = true;

    /**
     * False for a null context or a finishing or destroyed activity, where Glide must not start
     * a load.
     */
    public static boolean isValidContext(Context context) {
        if (context == null) {
            return false;
        }
        // Only a direct Activity is inspected; the application context or any other context passes
        // as valid.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
