/*
 * Module contract for AdMob ads. Banner and native variants come back as Views for the caller to
 * place, and full-screen ads are shown over the activity passed in. setThirdAdListener takes a
 * shared listener, and rewarded ads also take their own callback.
 */
package com.galvivo.plugin.provider;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galvivo.plugin.IComponentProvider;
import com.galvivo.plugin.adv.IThirdAdCallback;
import com.galvivo.plugin.adv.IThirdAdListener;

/**
 * AdMob banner, native, interstitial and rewarded ads.
 */
public interface IAdmobProvider extends IComponentProvider {
    void setThirdAdListener(IThirdAdListener listener);

    View createBannerAd(Context context, int style);

    View createNativeAd(Context context, int hasVideo, int style);

    View createNativeAdForPause(Context context, int hasVideo, int style);

    View createNativeAdForPlay(Context context, int hasVideo, int style);

    void showInoutAd(Activity current, boolean back);

    void showInsertAd(Activity current, boolean back);

    /**
     * The ecpm value is passed through to the implementation as given.
     */
    void showRewardAd(Activity current, IThirdAdCallback callback, int ecpm);
}
