// Stand-in for the Mintegral SDK (not served): loads nothing, reports no fill.
package com.mbridge.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Its ad view stays empty: each load ends in onLoadFailed with a no-fill message, posted to the
 * main looper.
 */
public class MBNativeAdvancedHandler {
    private final MBridgeIds ids;
    private final ViewGroup adViewGroup;
    private NativeAdvancedAdListener listener;
    private int width;
    private int height;
    private MBMultiStateEnum closeButtonState;
    private int playMuteState;
    private int autoLoopPlay;

    public MBNativeAdvancedHandler(Activity activity, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
        adViewGroup = new FrameLayout(activity);
    }

    public void setNativeViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setCloseButtonState(MBMultiStateEnum state) {
        this.closeButtonState = state;
    }

    public void setPlayMuteState(int state) {
        this.playMuteState = state;
    }

    public void autoLoopPlay(int type) {
        this.autoLoopPlay = type;
    }

    public void setAdListener(NativeAdvancedAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always the same empty FrameLayout made in the constructor; nothing is ever added to it,
     * unlike the real handler's ad view.
     */
    public ViewGroup getAdViewGroup() {
        return adViewGroup;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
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
