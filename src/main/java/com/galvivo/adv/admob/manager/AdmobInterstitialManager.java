/*
 * Holds a single interstitial ad and shows it either at once or as soon as a pending load
 * completes. showAd records the caller's wish in pendingShow, shows a ready ad and clears the
 * flag, and then always starts another load. When that load finishes, the listener shows the ad
 * only if the flag is still set. Opens and clicks that leave the app are reported to the
 * third-party listener under the position "interstitial".
 */
package com.galvivo.adv.admob.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.galvivo.adv.admob.AdmobConfig;
import com.galvivo.adv.admob.AdmobProvider;
import com.galvivo.plugin.adv.IThirdAdListener;

public class AdmobInterstitialManager {
    /**
     * Static, so each new instance's constructor overwrites it for all instances; null turns off
     * both load and show.
     */
    private static String interstitialAdUnitId=null;
    private InterstitialAd interstitialAd;
    private IThirdAdListener thirdAdListener;
    private boolean pendingShow=false;
    private AdListener adListener=new AdListener() {

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            if (thirdAdListener!=null)thirdAdListener.onClick("interstitial");

        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // Example: showAd with back true on an unloaded ad leaves pendingShow true, so the ad
            // is shown here once it loads. With back false the loaded ad is kept for the next
            // showAd call.
            if (interstitialAd.isLoaded()&&pendingShow){
                interstitialAd.show();
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            if (thirdAdListener!=null)thirdAdListener.onShow("interstitial");
        }
    };
    public AdmobInterstitialManager(Context context, AdmobConfig.AdmobBean admobBean) {
        interstitialAdUnitId=admobBean.getInterstitialId();
        if (interstitialAdUnitId==null)return;
        interstitialAd=new InterstitialAd(context);
        interstitialAd.setAdUnitId(interstitialAdUnitId);
    }

    public void loadAd(){
        if (interstitialAdUnitId==null)return;
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        if (!TextUtils.isEmpty(AdmobProvider.mTestDeviceId))adRequestBuilder.addTestDevice(AdmobProvider.mTestDeviceId);
        interstitialAd.loadAd(adRequestBuilder.build());
    }
    public void setThirdAdListener(IThirdAdListener admobListener) {
        thirdAdListener=admobListener;
    }

    public void showAd(Activity current,boolean back){
        pendingShow=back;
        if (interstitialAdUnitId==null)return;
        if (interstitialAd.isLoaded()){
            interstitialAd.show();
            pendingShow=false;
        }
        // This runs even after a show, to fetch the next ad; the listener is attached after the
        // request is issued.
        loadAd();
        interstitialAd.setAdListener(adListener);
    }
}
