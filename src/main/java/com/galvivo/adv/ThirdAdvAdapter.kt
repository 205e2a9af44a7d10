/*
 * Implements the third-party ad loader interface by sending each request to the first registered
 * loader whose getProviderType equals the item's getAdSource. The view-creating methods fall back
 * to a blank placeholder View when no loader matches or the loader returns null, so callers always
 * get a view. The show and inflate methods do nothing when no loader matches. One shared adapter
 * is exposed through a lazy companion instance.
 */
package com.galvivo.adv

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.galvivo.adv.adcolony.AdColonyAdvLoader
import com.galvivo.adv.admob.AdmobAdvLoader
import com.galvivo.adv.contract.IThirdAdvLoader
import com.galvivo.adv.facebook.FacebookAdvLoader
import com.galvivo.adv.mintegral.MintegralAdvLoader
import com.galvivo.adv.model.AdvItemModel
import com.galvivo.plugin.adv.IThirdAdCallback

/**
 * 抽象出来的第三方广告
 */
class ThirdAdvAdapter : IThirdAdvLoader {

    /**
     * 目前保存的第三方广告SDK
     */
    private val loaders = mutableListOf<IThirdAdvLoader>()

    /**
     * Order matters: firstOrNull returns the earliest loader added, so if two loaders report the
     * same provider type, the one added first wins.
     */
    init {
        loaders.add(AdmobAdvLoader())
        loaders.add(FacebookAdvLoader())
        loaders.add(MintegralAdvLoader())
        loaders.add(AdColonyAdvLoader())
    }

    /**
     * 通用的占位图
     */
    private fun createPlaceholderView(context: Context): View {
        // A bare View with no content. It stands in for a missing ad so the layout never receives
        // null.
        return View(context)
    }

    /**
     * 创建合适的广告实例View
     */
    override fun createBannerView(itemModel: AdvItemModel, placeLayout: ViewGroup): View? {
        // The lookup runs on every call. An ad source that no loader reports leaves adLoader null
        // and leads to the placeholder below.
        var adLoader = loaders.firstOrNull { it.getProviderType() == itemModel.getAdSource() }
        var adView: View? = null
        if(adLoader != null){
            adView = adLoader.createBannerView(itemModel, placeLayout)
        }
        if(adView == null){
            // 占位图
            adView = createPlaceholderView(placeLayout.context)
        }
        return adView
    }

    /**
     * The adapter is not in its own loaders list, so this value plays no part in the routing done
     * here.
     */
    override fun getProviderType(): Int { // 不参与广告提供
        return 0
    }

    /**
     * 插屏显示
     * @param itemModel 插屏的广告数据
     */
    override fun showInterstitial(itemModel: AdvItemModel) {
        var adLoader = loaders.firstOrNull { it.getProviderType() == itemModel.getAdSource() }
        // With no matching loader, nothing is shown and no error is raised.
        adLoader?.showInterstitial(itemModel)
    }

    override fun showRewardAd(itemModel: AdvItemModel,callback : IThirdAdCallback) {
        var adLoader = loaders.firstOrNull { it.getProviderType() == itemModel.getAdSource() }
        // With no matching loader, this class never invokes the callback.
        adLoader?.showRewardAd(itemModel,callback)
    }

    override fun createNativeView(itemModel: AdvItemModel, placeLayout: ViewGroup): View? {
        var adLoader = loaders.firstOrNull { it.getProviderType() == itemModel.getAdSource() }
        var adView: View? = null
        if(adLoader != null){
            adView = adLoader.createNativeView(itemModel, placeLayout)
        }
        if(adView == null){
            // 占位图
            adView = createPlaceholderView(placeLayout.context)
        }
        return adView
    }

    override fun showInterstitialAd(itemModel: AdvItemModel) {
        var adLoader = loaders.firstOrNull { it.getProviderType() == itemModel.getAdSource() }
        // Same routing as showInterstitial: with no matching loader, the request is silently
        // dropped.
        adLoader?.showInterstitialAd(itemModel)
    }

    override fun createNativeAdView(itemModel: AdvItemModel, placeLayout: ViewGroup): View? {
        var adLoader = loaders.firstOrNull { it.getProviderType() == itemModel.getAdSource() }
        var adView: View? = null
        if(adLoader != null){
            adView = adLoader.createNativeAdView(itemModel, placeLayout)
        }
        if(adView == null){
            // 占位图
            adView = createPlaceholderView(placeLayout.context)
        }
        return adView
    }

    override fun inflateNativeAd(itemModel: AdvItemModel, placeLayout: ViewGroup) {
        var adLoader = loaders.firstOrNull { it.getProviderType() == itemModel.getAdSource() }
        // With no match, the placeLayout is left as it was.
        adLoader?.inflateNativeAd(itemModel, placeLayout)
    }

    override fun createNativeAdPlayView(itemModel: AdvItemModel, placeLayout: ViewGroup): View? {
        var adLoader = loaders.firstOrNull { it.getProviderType() == itemModel.getAdSource() }
        var adView: View? = null
        if(adLoader != null){
            adView = adLoader.createNativeAdPlayView(itemModel, placeLayout)
        }
        if(adView == null){
            // 占位图
            adView = createPlaceholderView(placeLayout.context)
        }
        return adView
    }

    companion object{
        /**
         * Built on first access. Code that calls this instance shares the loaders list created in
         * init.
         */
        val instance by lazy {
            ThirdAdvAdapter()
        }
    }
}
