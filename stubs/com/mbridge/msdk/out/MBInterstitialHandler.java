// Stand-in for the Mintegral SDK (not served): loads nothing, reports no fill.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.MBridgeConstans;

import java.util.Map;

/**
 * Never holds an ad: each preload ends in onInterstitialLoadFail with a no-fill message, posted to
 * the main looper.
 */
public class MBInterstitialHandler {
    private final MBridgeIds ids;
    private InterstitialListener listener;

    public MBInterstitialHandler(Context context, Map<String, Object> properties) {
        ids = new MBridgeIds((String) properties.get(MBridgeConstans.PLACEMENT_ID), (String) properties.get("unit_id"));
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onInterstitialLoadFail(ids, "no fill");
            }
        });
    }

    /**
     * Nothing is loaded, so nothing is shown.
     */
    public void show() {
    }
}
