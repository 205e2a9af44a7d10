/*
 * Loads and shows AdMob app-open ads over the current activity. Lifecycle callbacks registered on
 * the application keep currentActivity up to date. loadAd fetches an ad only when none is held,
 * and showAd either shows the held ad, reporting onShow as "splash", or starts a load when it
 * cannot show. After a dismiss the held ad is dropped and a new load begins, so each ad is shown
 * once and the next one is prepared in advance.
 */
package com.galvivo.adv.admob.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.galvivo.adv.admob.AdmobConfig;
import com.galvivo.adv.admob.AdmobProvider;
import com.galvivo.plugin.adv.IThirdAdListener;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.GsonHelper;

public class AdmobSplashManager implements Application.ActivityLifecycleCallbacks{
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Static and overwritten by each new instance. A null value makes load and show return at once
     * and skips registering the lifecycle callbacks.
     */
    private static String splashAdUnitId=null;
    private Activity currentActivity;
    /**
     * Static, so it is shared across instances. Set in onAdShowedFullScreenContent and cleared in
     * onAdDismissedFullScreenContent.
     */
    private static boolean isShowing=false;
    private Application application;

    private IThirdAdListener thirdAdListener;
    public AdmobSplashManager(Application application, AdmobConfig.AdmobBean admobBean) {
        splashAdUnitId=admobBean.getSplashId();
        if (splashAdUnitId==null)return;
        this.application=application;
        application.registerActivityLifecycleCallbacks(this);
    }
    private AdRequest createAdRequest() {
        return new AdRequest.Builder().addTestDevice(AdmobProvider.mTestDeviceId).build();
    }
    public void loadAd(){
        if (splashAdUnitId==null)return;
        // A held ad skips the request entirely.
        if (isAdLoaded())return;
        loadCallback =new AppOpenAd.AppOpenAdLoadCallback(){
            @Override
            public void onAppOpenAdLoaded(final AppOpenAd ad) {
                // Only a successful load stores the ad. A failure is just logged, so the next
                // showAd call falls into its else branch and tries to load again.
                AdmobSplashManager.this.appOpenAd = ad;
            }
            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError err) {
                DLog.e("AdmobProvider", GsonHelper.getInstance().toJson(err));
            }
        };
        AdRequest request = createAdRequest();
        AppOpenAd.load(
                application, splashAdUnitId, request, 1, loadCallback);
    }

    public boolean isAdLoaded(){
        return appOpenAd!=null;
    }

    public void setThirdAdListener(IThirdAdListener listener) {
        thirdAdListener=listener;
    }

    public void showAd(){
        if (splashAdUnitId==null)return;
        // A first call usually finds no ad yet and only triggers a load; the ad is shown on a
        // later call once it has arrived.
        if (!isShowing&&isAdLoaded()) {
            // With no current activity nothing happens, not even a load.
            if (currentActivity!=null){
                // Set the fullscreen callback.
                appOpenAd.show(currentActivity, new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A failed show drops the ad without reloading, so the next showAd call
                        // starts the load.
                        appOpenAd = null;
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowing = true;
                        if (thirdAdListener!=null)thirdAdListener.onShow("splash");
                    }
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        appOpenAd = null;
                        isShowing = false;
                        loadAd();
                    }
                });
            }

        } else {
            DLog.log("AppOpenManager", "Can not show ad.");
            loadAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
       currentActivity=activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity=activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity=activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity==activity)currentActivity=null;
    }
}
