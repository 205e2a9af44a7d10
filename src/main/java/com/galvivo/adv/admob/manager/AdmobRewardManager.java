/*
 * Shows rewarded ads in whichever activity is current, loading one on demand when none is ready.
 * The constructor builds an ad for the reward unit id and registers for activity lifecycle events.
 * currentActivity then tracks the latest created, started or resumed activity and is cleared when
 * that activity is destroyed. showRewardedAd either shows the ready ad or replaces it with a new
 * one, loads it, and shows it once the load succeeds.
 */
package com.galvivo.adv.admob.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.galvivo.adv.admob.AdmobConfig;
import com.galvivo.adv.admob.AdmobProvider;

public class AdmobRewardManager implements Application.ActivityLifecycleCallbacks{
    /**
     * Static and overwritten by each new instance. When it is null, rewardedAd stays null and
     * showRewardedAd returns without ever calling the callback.
     */
    private static String rewardAdUnitId=null;
    private RewardedAd rewardedAd;
    private Activity currentActivity;
    private Context context;
    public AdmobRewardManager(Context context, AdmobConfig.AdmobBean admobBean) {
        rewardAdUnitId=admobBean.getRewardId();
        if (rewardAdUnitId==null)return;
        this.context=context;
        rewardedAd = new RewardedAd(context, rewardAdUnitId);
        // Track the current activity so the ad has one to show in.
        Context appContext=context.getApplicationContext();
        if (appContext instanceof Application)((Application) appContext).registerActivityLifecycleCallbacks(this);
    }
    public void showRewardedAd(final RewardedAdCallback callback) {
        if (rewardedAd==null)return;
        if (rewardedAd.isLoaded()) {
            rewardedAd.show(currentActivity, callback);
        } else {
            // A rewarded ad shows once, so each load takes a new one. If the load fails, the given
            // callback hears it as a failure to show.
            rewardedAd = new RewardedAd(context, rewardAdUnitId);
            // The test device id is always added here, without the empty check the interstitial
            // and native managers make.
            rewardedAd.loadAd(new AdRequest.Builder().addTestDevice(AdmobProvider.mTestDeviceId).build(),new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                    callback.onRewardedAdFailedToShow(loadAdError);
                }

                @Override
                public void onRewardedAdLoaded() {
                    // currentActivity is read when the load completes, not when the show was
                    // requested, so the ad opens in whatever activity is current at that point.
                    rewardedAd.show(currentActivity, callback);
                }
            });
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
