/*
 * Converts dp to pixels with the context's display density, rounded to the nearest pixel; dip2px
 * is the same call.
 */
package com.galvivo.utils.system;

import android.content.Context;

public class UIUtils {

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dip2px(Context context, int dp) {
        return dp2px(context, dp);
    }
}
