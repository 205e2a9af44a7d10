/*
 * Adapts AdMob to the app's ad-provider interface. init builds the config, starts the MobileAds
 * SDK and creates one manager each for app-open, interstitial, rewarded and native ads, so every
 * other method assumes init has already run. The view methods either build and load a banner or
 * wrap a native ad taken from the native manager's pool, and they return null when there is no
 * unit id or no ad is ready. Click and show events from the banner, app-open, native and
 * interstitial managers come back through this object's IThirdAdListener methods and go on to the
 * listener the host set. Rewarded ads report instead through the IThirdAdCallback passed to each
 * showRewardAd call.
 */
package com.galvivo.adv.admob;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.galvivo.adv.admob.manager.AdmobInterstitialManager;
import com.galvivo.adv.admob.manager.AdmobNativeManager;
import com.galvivo.adv.admob.manager.AdmobRewardManager;
import com.galvivo.adv.admob.manager.AdmobSplashManager;
import com.galvivo.annotation.NotProguard;
import com.galvivo.plugin.adv.IThirdAdCallback;
import com.galvivo.plugin.adv.IThirdAdListener;
import com.galvivo.plugin.provider.IAdmobProvider;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;

@NotProguard
public class AdmobProvider implements IAdmobProvider, IThirdAdListener {
    /**
     * Every ad request the managers build adds this as a test device. The native manager skips it
     * when it is empty or shorter than five characters, and the interstitial manager skips it only
     * when it is empty.
     */
    public static String mTestDeviceId = "02E92C7C063F7266C8573073FE537EE5";
    private AdmobSplashManager mAdmobSplashManager;
    private AdmobInterstitialManager mAdmobInterstitialManager;
    private AdmobRewardManager mAdmobRewardManager;
    private AdmobNativeManager mAdmobNativeManager;
    private AdmobConfig mAdmobConfig;
    /**
     * Host listener that receives the forwarded click and show events. It is null until
     * setThirdAdListener is called, and any events that arrive before then are dropped.
     */
    private IThirdAdListener mAdmobListener;
    @Override
    public View createBannerAd(Context context, int style) {
        // Without a banner unit id no view is made, so callers must handle a null view.
        String placementId = mAdmobConfig.getAdmobBean().getBannerId();
        if (placementId == null) return null;
        AdMobBannerView adView=new AdMobBannerView(context,mAdmobConfig.getAdmobBean(),style);
        adView.setAdmobListener(this);
        adView.loadAdv();
        return adView;
    }

    @Override
    public View createNativeAd(Context context, int hasVideo, int style) {
        // Each native factory takes its ad out of the shared pool, so an ad is bound to at most
        // one view. On an empty pool the manager starts a load and this returns null, so only a
        // later call can succeed.
        UnifiedNativeAd ad = mAdmobNativeManager.takeNativeAd(hasVideo);
        if (ad==null)return null;
        AdmobNativeTemplatesView adView=new AdmobNativeTemplatesView(context);
        adView.bindAdView(ad,style);
        return adView;
    }

    @Override
    public View createNativeAdForPause(Context context, int hasVideo, int style) {
        UnifiedNativeAd ad = mAdmobNativeManager.takeNativeAd(hasVideo);
        if (ad==null)return null;
        AdmobNativeViewForPause adView=new AdmobNativeViewForPause(context);
        adView.bindAdView(ad,style);
        return adView;
    }

    @Override
    public View createNativeAdForPlay(Context context, int hasVideo, int style) {
        UnifiedNativeAd ad = mAdmobNativeManager.takeNativeAd(hasVideo);
        if (ad==null)return null;
        AdmobNativeViewForPlay adView=new AdmobNativeViewForPlay(context);
        adView.bindAdView(ad,style);
        return adView;
    }

    @Override
    public void init(Context context) {
        mAdmobConfig=AdmobConfig.create();
        MobileAds.initialize(context, mAdmobConfig.getAdmobBean().getAppId());
        // The app-open manager needs an Application to register lifecycle callbacks, so it gets
        // the global context cast to Application rather than the passed context.
        mAdmobSplashManager=new AdmobSplashManager((Application) GlobalApp.getContext(), mAdmobConfig.getAdmobBean());
        mAdmobInterstitialManager=new AdmobInterstitialManager(context, mAdmobConfig.getAdmobBean());
        mAdmobRewardManager=new AdmobRewardManager(context, mAdmobConfig.getAdmobBean());
        mAdmobNativeManager=new AdmobNativeManager(context, mAdmobConfig.getAdmobBean());

        // The reward manager is not given this listener; its results go through showRewardAd's
        // callback instead.
        mAdmobSplashManager.setThirdAdListener(this);
        mAdmobNativeManager.setThirdAdListener(this);
        mAdmobInterstitialManager.setThirdAdListener(this);
        // If reading the advertising id fails, the stack trace is printed and init still
        // completes. A successfully read id is only logged, never stored.
        try {
            AdvertisingIdClient.Info adInfo =  AdvertisingIdClient.getAdvertisingIdInfo(context);

            DLog.e("AdmobProvider","广告ID:"+adInfo.getId());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onClick(String advPosition) {
        if (mAdmobListener!=null)mAdmobListener.onClick(advPosition);
    }

    @Override
    public void onShow(String advPosition) {
        if (mAdmobListener!=null)mAdmobListener.onShow(advPosition);
    }

    @Override
    public void setThirdAdListener(IThirdAdListener listener) {
        mAdmobListener=listener;
    }

    @Override
    public void showInoutAd(Activity current,boolean back) {
        // Both arguments are ignored here, and showSplashAd makes the same call.
        mAdmobSplashManager.showAd();
    }

    @Override
    public void showInsertAd(Activity current,boolean back) {
        // back decides whether an interstitial that is not ready yet is shown once its load
        // finishes.
        mAdmobInterstitialManager.showAd(current,back);
    }

    public void showSplashAd(Activity current){
        mAdmobSplashManager.showAd();
    }

    @Override
    public void showRewardAd(Activity current, IThirdAdCallback thirdCallback,int ecpm) {
        // Maps the SDK's rewarded events to the host callback. A close goes to onAdClosed, and a
        // failure to show goes to onAdFailed with the caller's ecpm handed straight back. The
        // reward manager also reports a failed load as a failure to show. An earned reward goes to
        // onAdRewarded.
        mAdmobRewardManager.showRewardedAd(new RewardedAdCallback() {
            @Override
            public void onRewardedAdClosed() {
                super.onRewardedAdClosed();
                if (thirdCallback!=null)thirdCallback.onAdClosed();
            }

            @Override
            public void onRewardedAdFailedToShow(AdError adError) {
                super.onRewardedAdFailedToShow(adError);
                if (thirdCallback!=null)thirdCallback.onAdFailed(ecpm);
            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                // User earned reward.
                if (thirdCallback!=null)thirdCallback.onAdRewarded();
            }

        });
    }

}
