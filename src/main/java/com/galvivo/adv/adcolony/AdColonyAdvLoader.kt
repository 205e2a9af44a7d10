/*
 * Adapts the IThirdAdvLoader contract to the AdColony provider, which it looks up from
 * ComponentManager on every call rather than caching. Banner, interstitial and reward requests are
 * forwarded to the provider, and the native-ad methods return null or do nothing. If no
 * IAdColonyProvider component is registered, the ?. calls make every method return null or do
 * nothing.
 */
package com.galvivo.adv.adcolony

import android.view.View
import android.view.ViewGroup
import com.galvivo.adv.contract.IThirdAdvLoader
import com.galvivo.adv.model.AdvItemModel
import com.galvivo.plugin.ComponentManager
import com.galvivo.plugin.adv.IThirdAdCallback
import com.galvivo.plugin.provider.IAdColonyProvider

class AdColonyAdvLoader : IThirdAdvLoader {
    override fun getProviderType(): Int {
        return 4
    }

    /**
     * Only the context of placeLayout is used, and position is always 0. The returned banner is
     * not added to placeLayout here.
     */
    override fun createBannerView(itemModel: AdvItemModel, placeLayout: ViewGroup): View? {
        val provider = ComponentManager.getInstance().getComponent(IAdColonyProvider::class.java)
        return provider?.createBannerAd(placeLayout.context, 0)
    }

    override fun createNativeAdView(itemModel: AdvItemModel, placeLayout: ViewGroup): View? {
        return null
    }

    override fun createNativeView(itemModel: AdvItemModel, placeLayout: ViewGroup): View? {
        return null
    }

    override fun createNativeAdPlayView(itemModel: AdvItemModel, placeLayout: ViewGroup): View? {
        return null
    }

    override fun inflateNativeAd(itemModel: AdvItemModel, placeLayout: ViewGroup) {

    }

    /**
     * Passes a null activity and false, and itemModel is not read.
     */
    override fun showInterstitialAd(itemModel: AdvItemModel) {
        val provider = ComponentManager.getInstance().getComponent(IAdColonyProvider::class.java)
        provider?.showInsertAd(null, false)
    }

    override fun showRewardAd(itemModel: AdvItemModel, callback: IThirdAdCallback) {
        val provider = ComponentManager.getInstance().getComponent(IAdColonyProvider::class.java)
        // itemModel.adReward is handed back unchanged through callback.onAdFailed when the reward
        // request fails or is clicked.
        provider?.showRewardAd(null, callback, itemModel.adReward)
    }

    /**
     * Issues the same provider call as showInterstitialAd.
     */
    override fun showInterstitial(itemModel: AdvItemModel) {
        val provider = ComponentManager.getInstance().getComponent(IAdColonyProvider::class.java)
        provider?.showInsertAd(null, false)
    }

}
