/*
 * Adapts IThirdAdvLoader calls to the IFacebookProvider that ComponentManager returns, and looks
 * the provider up again on every call instead of holding it. Every call goes through a safe call,
 * so with no provider the view-creating methods return null and the show methods do nothing.
 * createNativeView, createNativeAdView and createNativeAdPlayView all return
 * createNativeAdForPlay, built from the layout's context and itemModel.adTypeStyle. Both
 * interstitial methods make the same showInsertAd call.
 */
package com.galvivo.adv.facebook

import android.view.View
import android.view.ViewGroup

import com.galvivo.adv.contract.IThirdAdvLoader
import com.galvivo.adv.model.AdvItemModel
import com.galvivo.plugin.ComponentManager
import com.galvivo.plugin.adv.IThirdAdCallback
import com.galvivo.plugin.provider.IFacebookProvider
import com.galvivo.utils.debug.DLog

class FacebookAdvLoader : IThirdAdvLoader {

    override fun getProviderType(): Int {
        return 2
    }

    /**
     * placeLayout supplies only the Context, and the returned banner is not added to it, so the
     * caller must attach it.
     */
    override fun createBannerView(itemModel: AdvItemModel, placeLayout: ViewGroup): View? {
        return ComponentManager.getInstance().getProvider(IFacebookProvider::class.java)?.createBannerAd(placeLayout.context, 0)
    }

    override fun showInterstitial(itemModel: AdvItemModel) {
        ComponentManager.getInstance().getProvider(IFacebookProvider::class.java)?.showInsertAd(null, false)
    }

    override fun showRewardAd(itemModel: AdvItemModel,callback: IThirdAdCallback ) {
        // The reward amount comes from itemModel.adReward, and the outcome is reported through
        // callback rather than returned.
        ComponentManager.getInstance().getProvider(IFacebookProvider::class.java)?.showRewardAd(callback,itemModel.adReward)
    }

    override fun createNativeView(itemModel: AdvItemModel, placeLayout: ViewGroup): View? {
        return ComponentManager.getInstance().getProvider(IFacebookProvider::class.java)?.createNativeAdForPlay(placeLayout.context, itemModel.adTypeStyle)

    }

    override fun showInterstitialAd(itemModel: AdvItemModel) {
        ComponentManager.getInstance().getProvider(IFacebookProvider::class.java)?.showInsertAd(null, false)
    }

    override fun createNativeAdView(itemModel: AdvItemModel, placeLayout: ViewGroup): View? {
        return ComponentManager.getInstance().getProvider(IFacebookProvider::class.java)?.createNativeAdForPlay(placeLayout.context, itemModel.adTypeStyle)

    }

    /**
     * Nothing is returned here: the view from createNativeAd, not createNativeAdForPlay, is added
     * to placeLayout when the provider produces one, and nothing is added on null.
     */
    override fun inflateNativeAd(itemModel: AdvItemModel, placeLayout: ViewGroup) {
        DLog.e("AdvPlayView", "inflateMtAds")
        val view = ComponentManager.getInstance().getProvider(IFacebookProvider::class.java)?.createNativeAd(placeLayout.context, itemModel.adTypeStyle)
        view?.let { placeLayout.addView(it) }
    }

    override fun createNativeAdPlayView(itemModel: AdvItemModel, placeLayout: ViewGroup): View? {
        return ComponentManager.getInstance().getProvider(IFacebookProvider::class.java)?.createNativeAdForPlay(placeLayout.context, itemModel.adTypeStyle)

    }
}
