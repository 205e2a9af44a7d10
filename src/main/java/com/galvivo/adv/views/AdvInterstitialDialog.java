/*
 * Dispatches an interstitial to one network by adSource number, using the ComponentManager
 * provider for it.
 */
package com.galvivo.adv.views;

import android.app.Activity;

import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IAdColonyProvider;
import com.galvivo.plugin.provider.IAdmobProvider;
import com.galvivo.plugin.provider.IFacebookProvider;
import com.galvivo.plugin.provider.IMintegralProvider;

/**
 * Shows an interstitial from the network adSource names (1 AdMob, 2 Facebook, 3 Mintegral,
 * 4 AdColony, as AdvItemModel.getAdSource). A network that is not loaded, or an unknown source,
 * shows nothing.
 */
public class AdvInterstitialDialog {

    public static void show(Activity activity, int adSource) {
        ComponentManager manager = ComponentManager.getInstance();
        // Each case looks up only its own provider, so the missing networks are never loaded.
        switch (adSource) {
            case 1:
                IAdmobProvider admob = manager.getProvider(IAdmobProvider.class);
                // Every network is asked with false as its second argument.
                if (admob != null) admob.showInsertAd(activity, false);
                break;
            case 2:
                IFacebookProvider facebook = manager.getProvider(IFacebookProvider.class);
                if (facebook != null) facebook.showInsertAd(activity, false);
                break;
            case 3:
                IMintegralProvider mintegral = manager.getProvider(IMintegralProvider.class);
                if (mintegral != null) mintegral.showInsertAd(activity, false);
                break;
            case 4:
                IAdColonyProvider adColony = manager.getProvider(IAdColonyProvider.class);
                if (adColony != null) adColony.showInsertAd(activity, false);
                break;
            default:
                break;
        }
    }
}
