/*
 * Adapts ad source 1 to the IThirdAdvLoader contract by forwarding each request to the AdMob
 * provider from ComponentManager. The view and show calls read size and reward settings from the
 * AdvItemModel. Shows go to the current top activity. inflateNativeAd builds on createNativeView.
 */
package com.galvivo.adv.admob;

import android.view.View;
import android.view.ViewGroup;

import com.galvivo.adv.contract.IThirdAdvLoader;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.adv.IThirdAdCallback;
import com.galvivo.plugin.provider.IAdmobProvider;
import com.galvivo.utils.GlobalApp;

/**
 * Loader for ad source 1. The item's adTypeStyle picks the AdMob layout; native ads are taken with
 * or without video (hasVideo -1). Without the AdMob provider the views are null and shows do
 * nothing.
 */
public class AdmobAdvLoader implements IThirdAdvLoader {
    private static final int ANY_MEDIA = -1;

    private IAdmobProvider provider() {
        // Looked up on every call rather than cached, so a provider registered later is still
        // found.
        return ComponentManager.getInstance().getProvider(IAdmobProvider.class);
    }

    @Override
    public int getProviderType() {
        // Matches adSource 1 in AdvItemModel.
        return 1;
    }

    @Override
    public View createBannerView(AdvItemModel itemModel, ViewGroup placeLayout) {
        IAdmobProvider provider = provider();
        return provider == null ? null : provider.createBannerAd(placeLayout.getContext(), itemModel.getAdTypeStyle());
    }

    @Override
    public View createNativeView(AdvItemModel itemModel, ViewGroup placeLayout) {
        IAdmobProvider provider = provider();
        // Uses placeLayout's context, so the ad view shares the host's theme and activity.
        return provider == null ? null : provider.createNativeAd(placeLayout.getContext(), ANY_MEDIA, itemModel.getAdTypeStyle());
    }

    @Override
    public View createNativeAdView(AdvItemModel itemModel, ViewGroup placeLayout) {
        IAdmobProvider provider = provider();
        // createNativeAdView maps to AdMob's pause-screen native ad.
        return provider == null ? null : provider.createNativeAdForPause(placeLayout.getContext(), ANY_MEDIA, itemModel.getAdTypeStyle());
    }

    @Override
    public View createNativeAdPlayView(AdvItemModel itemModel, ViewGroup placeLayout) {
        IAdmobProvider provider = provider();
        // createNativeAdPlayView maps to AdMob's native ad for playback.
        return provider == null ? null : provider.createNativeAdForPlay(placeLayout.getContext(), ANY_MEDIA, itemModel.getAdTypeStyle());
    }

    @Override
    public void inflateNativeAd(AdvItemModel itemModel, ViewGroup placeLayout) {
        View view = createNativeView(itemModel, placeLayout);
        if (view != null) {
            // Appends without removing existing children, so calling twice adds two ads.
            placeLayout.addView(view);
        }
    }

    @Override
    public void showInterstitial(AdvItemModel itemModel) {
        IAdmobProvider provider = provider();
        if (provider != null) {
            // The item is not used; the provider shows whatever interstitial it holds, in the top
            // activity.
            provider.showInsertAd(GlobalApp.getTopActivity(), false);
        }
    }

    @Override
    public void showInterstitialAd(AdvItemModel itemModel) {
        // Both interstitial entry points behave the same for this network.
        showInterstitial(itemModel);
    }

    @Override
    public void showRewardAd(AdvItemModel itemModel, IThirdAdCallback callback) {
        IAdmobProvider provider = provider();
        if (provider != null) {
            // adReward from the item is passed as the provider's third argument.
            provider.showRewardAd(GlobalApp.getTopActivity(), callback, itemModel.getAdReward());
        }
    }
}
