/*
 * Module contract for Facebook Audience Network ads, shaped like IAdmobProvider but with fewer
 * variants. Native views take no video flag, and there is no pause-screen native ad and no inout
 * ad.
 */
package com.galvivo.plugin.provider;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galvivo.plugin.IComponentProvider;
import com.galvivo.plugin.adv.IThirdAdCallback;
import com.galvivo.plugin.adv.IThirdAdListener;

/**
 * Facebook Audience Network banner, native, interstitial and rewarded ads.
 */
public interface IFacebookProvider extends IComponentProvider {
    void setThirdAdListener(IThirdAdListener listener);

    View createBannerAd(Context context, int style);

    View createNativeAd(Context context, int style);

    View createNativeAdForPlay(Context context, int style);

    void showInsertAd(Activity current, boolean back);

    /**
     * Unlike IAdmobProvider.showRewardAd, no activity is passed, and placementIdPos takes the
     * place of the ecpm argument.
     */
    void showRewardAd(IThirdAdCallback callback, int placementIdPos);
}
