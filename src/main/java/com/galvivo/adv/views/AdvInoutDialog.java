/*
 * Shows AdMob's app-open ad for the given activity; nothing happens if AdMob is not loaded.
 */
package com.galvivo.adv.views;

import android.app.Activity;

import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IAdmobProvider;

/**
 * The ad shown when the app comes back to the front: AdMob's app-open ad. When none is loaded yet,
 * one is requested for the next return.
 */
public class AdvInoutDialog {

    public static void show(Activity activity) {
        IAdmobProvider provider = ComponentManager.getInstance().getProvider(IAdmobProvider.class);
        if (provider != null) {
            // Passes true as the second argument, where interstitial shows pass false.
            provider.showInoutAd(activity, true);
        }
    }
}
