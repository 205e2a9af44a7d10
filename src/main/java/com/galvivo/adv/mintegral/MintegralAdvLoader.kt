/*
 * Adapts IThirdAdvLoader calls to the IMintegralProvider from ComponentManager, fetched anew on
 * each call, so a missing provider makes the create methods return null and the show methods do
 * nothing. Each view kind maps to a different provider factory: banner to createVideoAd, native to
 * createNativeAd, native ad to createIconAd and play view to createFeedAd. The native factories
 * get the context, itemModel.adTypeStyle and placeLayout itself. Both interstitial methods make
 * the same showInsertAd call, and rewards go through showRewardAd with itemModel.adReward.
 */
package com.galvivo.adv.mintegral

import android.view.View
import android.view.ViewGroup

import com.galvivo.adv.contract.IThirdAdvLoader
import com.galvivo.adv.model.AdvItemModel
import com.galvivo.plugin.ComponentManager
import com.galvivo.plugin.adv.IThirdAdCallback
import com.galvivo.plugin.provider.IMintegralProvider
import com.galvivo.utils.debug.DLog

class MintegralAdvLoader : IThirdAdvLoader {

    override fun getProviderType(): Int {
        return 3
    }


    /**
     * placeLayout is passed to the provider along with its Context, and the created view is
     * returned to the caller.
     */
    override fun createBannerView(itemModel: AdvItemModel, placeLayout: ViewGroup): View? {
        return ComponentManager.getInstance().getProvider(IMintegralProvider::class.java)?.createVideoAd(placeLayout.context, 0,placeLayout)
    }

    override fun showInterstitial(itemModel: AdvItemModel) {
           ComponentManager.getInstance().getProvider(IMintegralProvider::class.java)?.showInsertAd(null,false)
    }

    override fun showRewardAd(itemModel: AdvItemModel,callback: IThirdAdCallback) {
        ComponentManager.getInstance().getProvider(IMintegralProvider::class.java)?.showRewardAd(callback,itemModel.adReward)
    }
    override fun createNativeView(itemModel: AdvItemModel, placeLayout: ViewGroup): View? {
        return ComponentManager.getInstance().getProvider(IMintegralProvider::class.java)?.createNativeAd(placeLayout.context, itemModel.adTypeStyle, placeLayout)
    }

    override fun showInterstitialAd(itemModel: AdvItemModel) {
       ComponentManager.getInstance().getProvider(IMintegralProvider::class.java)?.showInsertAd(null,false)
    }

    override fun createNativeAdView(itemModel: AdvItemModel, placeLayout: ViewGroup): View? {
        return ComponentManager.getInstance().getProvider(IMintegralProvider::class.java)?.createIconAd(placeLayout.context, itemModel.adTypeStyle, placeLayout)
    }

    /**
     * The ad is sized to placeLayout's measured size. The result is added straight to
     * placeLayout, and nothing is added on null.
     */
    override fun inflateNativeAd(itemModel: AdvItemModel, placeLayout: ViewGroup) {
        DLog.e("loadAdvNative", "inflateMtAds")
        // measuredWidth and measuredHeight stay 0 until placeLayout has been through a measure
        // pass, so calling this before layout asks for a 0 by 0 ad.
        val view = ComponentManager.getInstance().getProvider(IMintegralProvider::class.java)?.createAdView(placeLayout.context,
            placeLayout.measuredWidth,placeLayout.measuredHeight,itemModel.adTypeStyle)
        view?.let { placeLayout.addView(it) }
    }

    override fun createNativeAdPlayView(itemModel: AdvItemModel, placeLayout: ViewGroup): View? {
        return ComponentManager.getInstance().getProvider(IMintegralProvider::class.java)?.createFeedAd(placeLayout.context, itemModel.adTypeStyle, placeLayout)

    }
}
