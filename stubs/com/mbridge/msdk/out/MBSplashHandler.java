// Stand-in for the Mintegral SDK (not served): loads nothing, reports no fill.
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows nothing: each loadAndShow ends in onLoadFailed with a no-fill message, posted to the main
 * looper, and the container is left untouched.
 */
public class MBSplashHandler {
    private final MBridgeIds ids;
    private long loadTimeOut;
    private View logoView;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;

    public MBSplashHandler(String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setLoadTimeOut(long millis) {
        this.loadTimeOut = millis;
    }

    /**
     * Width and height are ignored.
     */
    public void setLogoView(View view, int width, int height) {
        this.logoView = view;
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        this.loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        this.showListener = listener;
    }

    public void loadAndShow(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loadListener != null) {
                // The request type is fixed at 1, and the show listener is never called.
                loadListener.onLoadFailed(ids, "no fill", 1);
            }
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        loadListener = null;
        showListener = null;
    }
}
