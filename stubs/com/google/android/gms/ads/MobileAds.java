// Stand-in for Google Mobile Ads (not served): loads nothing, reports no fill.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Nothing is set up: no ad is ever requested from a network.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
