/*
 * Connects the plugin's IMintegralProvider interface to the Mintegral SDK. init starts the SDK
 * with the app id and key from MintegralAdConfig and registers this object for the result. On
 * success it marks the shared flag, hands the stored listener to the interstitial and reward
 * managers, and preloads one native ad. The view factories build Mintegral views from freshly read
 * config and the listener held at that moment, so setThirdAdListener must come first for events to
 * reach it. The interstitial and reward show methods only act after trySetDialogActivity can
 * register an activity with the SDK. The provider also implements IThirdAdListener, relaying
 * onShow and onClick to the stored listener.
 */
package com.galvivo.adv.mintegral

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.galvivo.extension.DoElse
import com.galvivo.extension.NotDoElse
import com.galvivo.plugin.adv.IThirdAdCallback
import com.galvivo.plugin.adv.IThirdAdListener
import com.galvivo.plugin.provider.IMintegralProvider
import com.galvivo.utils.GlobalApp
import com.galvivo.utils.debug.DLog
import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.MBridgeSDK
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener
import java.lang.ref.WeakReference
import java.util.HashMap

class MintegralProvider : IMintegralProvider, SDKInitStatusListener, IThirdAdListener {
    /**
     * Read once at construction and used by init and preloadNativeAd. The view factories read the
     * config again on each call.
     */
    private var config: MintegralAdConfig = MintegralAdConfig.read()
    private var listener: IThirdAdListener? = null

    companion object {
        /**
         * Lives in the companion object, so every provider instance shares it.
         */
        private var initialized = false

        fun isInitialized(): Boolean {
            return initialized
        }
    }

    override fun init(context: Context?) {
        // Cleared first so a restart reads as not initialized until onInitSuccess sets it again.
        initialized = false
        val sdk: MBridgeSDK = MBridgeSDKFactory.getMBridgeSDK()
        val map = sdk.getMBConfigurationMap(config.mt.mtAppId, config.mt.mtAppKey)
        // Consent is set on the application context before init, not on the passed context.
        sdk.setConsentStatus(GlobalApp.getContext(),1)
        sdk.init(map, GlobalApp.getContext(), this)
    }

    override fun onInitSuccess() {
        initialized = true
        // The managers get the listener held now, so a later setThirdAdListener does not reach
        // them.
        MintegralInterstitialManager.getInstance().listener = listener
        MintegralRewardManager.getInstance().listener = listener
        preloadNativeAd(config.mt.mtNativePId, config.mt.mtNativeUId)
        DLog.e("MintegralProvider", "onInitSuccess")
    }

    override fun onInitFail(msg: String?) {
        // Only logged, so initialized stays false.
        DLog.e("MintegralProvider", "onInitFail=$msg")
    }

    override fun setThirdAdListener(listener: IThirdAdListener?) {
        this.listener = listener
    }

    override fun createAdView(context: Context?, width: Int, height: Int, placementIdPos: Int)
        : View {
        // The slot width and height become the native view's target size. The SDK width comes from
        // the view's default, the screen width.
        return MintegralNativeView(context, MintegralAdConfig.read().mt, width, height, listener)
    }

    override fun createVideoAd(context: Context?, placementIdPos: Int, placeLayout: ViewGroup)
        : View {
        return MintegralBannerView(context, MintegralAdConfig.read().mt, placementIdPos).apply { setThirdListener(listener) }
    }

    override fun createFeedAd(context: Context?, placementIdPos: Int, placeLayout: ViewGroup?)
        : View {
        return MintegralSplashView(context, MintegralAdConfig.read().mt, listener)
    }

    override fun createNativeAd(context: Context?, placementIdPos: Int, placeLayout: ViewGroup)
        : View {
        // The slot's measured width is both target and SDK width. If the slot is unmeasured (0),
        // the view falls back to its own measured size.
        return MintegralNativeViewForPlay(context, MintegralAdConfig.read().mt,
            placeLayout.measuredWidth, placeLayout.measuredHeight, listener,
            placeLayout.measuredWidth)
    }

    override fun createIconAd(context: Context?, placementIdPos: Int, placeLayout: ViewGroup)
        : View {
        // Builds the same kind of view as createNativeAd.
        return MintegralNativeViewForPlay(context, MintegralAdConfig.read().mt,
            placeLayout.measuredWidth, placeLayout.measuredHeight, listener,
            placeLayout.measuredWidth)
    }

    override fun showInsertAd(activity: Activity?, isImmediately: Boolean) {
        // False when there is no top activity, and then no interstitial is shown.
        val atSet = trySetDialogActivity(activity)
        if (atSet) {
            MintegralInterstitialManager.getInstance().showAd(isImmediately)
            NotDoElse(atSet)
        } else {
            DoElse(atSet)
        }
    }

    override fun showRewardAd(listener: IThirdAdCallback?, closeLogic: Int) {
        // Always uses the top activity; the result is false if there is none.
        val atSet = trySetDialogActivity(getTopActivity())
        if (atSet) {
            // Wraps the caller's callback so close and reward pass straight through.
            MintegralRewardManager.getInstance().showReward(true, object :IThirdAdCallback{
                override fun onAdClosed() {
                    listener?.onAdClosed()
                }

                override fun onAdFailed(code: Int) {
                    // The SDK's failure code is dropped, and closeLogic is reported instead.
                    listener?.onAdFailed(closeLogic)
                }

                override fun onAdRewarded() {
                    listener?.onAdRewarded()
                }

            })
            NotDoElse(atSet)
        } else {
            DoElse(atSet)
        }
    }

    /**
     * The check is on the top activity, not the argument. With a null argument and a top activity
     * present, the top activity is registered and true is returned. With an argument but no top
     * activity, nothing is registered and false is returned.
     */
    private fun trySetDialogActivity(activity: Activity?): Boolean {
        var atSet = false
        if (getTopActivity() != null)  // 尝试设置一次
        {
            // Wrapped in a WeakReference, which does not keep the activity from being
            // garbage-collected.
            MBridgeSDKFactory.getMBridgeSDK().updateDialogWeakActivity(WeakReference(activity ?: getTopActivity()))
            atSet = true
        }
        return atSet
    }

    private fun getTopActivity(): Activity? {
        return GlobalApp.getTopActivity()
    }

    /**
     * Relays events from views that were given this provider as their listener.
     */
    override fun onShow(adType: String?) {
        listener?.onShow(adType)
    }

    override fun onClick(adType: String?) {
        listener?.onClick(adType)
    }

    /**
     * Requests one ad (ad_num 1) for the given unit and placement. Called only after a successful
     * init.
     */
    private fun preloadNativeAd(placementId: String, unitId: String) {
        val mAdManager: MBridgeSDK = MBridgeSDKFactory.getMBridgeSDK()
        //设置广告请求参数
        val map = HashMap<String, Any>()
        map["layout_type"] = 0
        map["unit_id"] = unitId
        map["ad_num"] = 1
        map[MBridgeConstans.PLACEMENT_ID] = placementId
        mAdManager.preload(map)
    }
}
