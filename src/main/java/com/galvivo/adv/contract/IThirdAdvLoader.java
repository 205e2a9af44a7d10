/*
 * Contract for one ad network loader. ThirdAdvAdapter picks the implementation by provider type
 * and asks it for banner or native views, or to show interstitial and reward ads.
 */
package com.galvivo.adv.contract;

import android.view.View;
import android.view.ViewGroup;

import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.plugin.adv.IThirdAdCallback;

/**
 * One ad network as ThirdAdvAdapter sees it; getProviderType matches AdvItemModel.getAdSource.
 * The create methods return null when the network has no ad.
 */
public interface IThirdAdvLoader {
    int getProviderType();

    View createBannerView(AdvItemModel itemModel, ViewGroup placeLayout);

    View createNativeView(AdvItemModel itemModel, ViewGroup placeLayout);

    /**
     * AdmobAdvLoader serves this from its pause-screen native ad.
     */
    View createNativeAdView(AdvItemModel itemModel, ViewGroup placeLayout);

    /**
     * AdmobAdvLoader serves this from its native ad for playback.
     */
    View createNativeAdPlayView(AdvItemModel itemModel, ViewGroup placeLayout);

    /** Adds the network's native ad to placeLayout, if there is one. */
    void inflateNativeAd(AdvItemModel itemModel, ViewGroup placeLayout);

    void showInterstitial(AdvItemModel itemModel);

    void showInterstitialAd(AdvItemModel itemModel);

    void showRewardAd(AdvItemModel itemModel, IThirdAdCallback callback);
}
