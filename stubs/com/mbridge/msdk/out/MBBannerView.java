// Stand-in for the Mintegral SDK (not served): loads nothing, reports no fill.
package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stays empty: each load ends in onLoadFailed with a no-fill message, posted to the main looper.
 */
public class MBBannerView extends RelativeLayout {
    private BannerSize bannerSize;
    private MBridgeIds ids = new MBridgeIds("", "");
    private BannerAdListener listener;
    private int refreshTime;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize bannerSize, String placementId, String unitId) {
        this.bannerSize = bannerSize;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setRefreshTime(int seconds) {
        this.refreshTime = seconds;
    }

    public void load() {
        // Through View.post, the failure waits until the view is attached to a window, so a
        // detached banner reports nothing.
        post(() -> {
            if (listener != null) {
                listener.onLoadFailed(ids, "no fill");
            }
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void release() {
        listener = null;
    }
}
