// Stand-in for the AdColony SDK (not served): loads nothing, reports no fill.
package com.adcolony.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/**
 * Every request ends in onRequestNotFilled, posted to the main looper.
 */
public class AdColony {

    public static void configure(Application application, String appId) {
    }

    public static void requestAdView(String zoneId, AdColonyAdViewListener listener, AdColonyAdSize size) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onRequestNotFilled(new AdColonyZone(zoneId)));
    }

    public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        requestInterstitial(zoneId, listener, null);
    }

    public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener,
                                           AdColonyAdOptions options) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onRequestNotFilled(new AdColonyZone(zoneId)));
    }

    /**
     * No ad is ever shown, so no reward is ever given.
     */
    public static void setRewardListener(AdColonyRewardListener listener) {
    }
}
