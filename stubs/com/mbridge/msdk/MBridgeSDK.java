// Stand-in for the Mintegral SDK (not served): loads nothing, reports no fill.
package com.mbridge.msdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Initialises at once (onInitSuccess, posted to the main looper) and never fetches anything.
 */
public class MBridgeSDK {

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /**
     * The status is dropped, while the real SDK records it.
     */
    public void setConsentStatus(Context context, int status) {
    }

    /**
     * The configuration is ignored and onInitFail is never called, whereas the real SDK can report
     * a failed init.
     */
    public void init(Map<String, String> configuration, Context context, SDKInitStatusListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitSuccess);
    }

    public void updateDialogWeakActivity(WeakReference<Activity> activity) {
    }

    /**
     * Nothing is preloaded.
     */
    public void preload(Map<String, Object> properties) {
    }
}
