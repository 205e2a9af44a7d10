/*
 * Converts dp to pixels with the system display density, so it needs no Context.
 */
package com.galvivo.utils.utils;

import android.content.res.Resources;

public class DensityUtil {

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
