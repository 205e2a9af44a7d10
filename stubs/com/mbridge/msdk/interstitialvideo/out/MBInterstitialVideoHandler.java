// Stand-in for the Mintegral SDK (not served): loads nothing, reports no fill.
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.MBridgeIds;

/**
 * Never holds a video: each load ends in onVideoLoadFail with a no-fill message, posted to the main
 * looper.
 */
public class MBInterstitialVideoHandler {
    private final MBridgeIds ids;
    private InterstitialVideoListener listener;
    private int muteState;

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Stored but never read, since nothing ever plays.
     */
    public void playVideoMute(int muteState) {
        this.muteState = muteState;
    }

    public boolean isReady() {
        return false;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onVideoLoadFail(ids, "no fill");
            }
        });
    }

    /**
     * Nothing is loaded, so nothing is shown.
     */
    public void show() {
    }
}
