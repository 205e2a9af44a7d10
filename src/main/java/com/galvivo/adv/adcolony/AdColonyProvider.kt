/*
 * Implements IAdColonyProvider on the AdColony SDK. init reads AdColonyConfig and configures the
 * SDK with its app id. Later calls take their banner, interstitial or reward zone id from that
 * config. init must run first, because while config is null createBannerAd returns null and the
 * show calls do nothing. The class is also an IThirdAdListener that relays onClick and onShow to
 * the listener stored by setThirdAdListener. Banners receive the listener stored at the moment
 * they are created, so setting a new one later does not reach banners that already exist. Reward
 * outcomes go to the IThirdAdCallback passed with each request.
 */
package com.galvivo.adv.adcolony

import android.app.Activity
import android.content.Context
import android.view.View
import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAdOptions
import com.adcolony.sdk.AdColonyInterstitial
import com.adcolony.sdk.AdColonyInterstitialListener
import com.adcolony.sdk.AdColonyZone
import com.galvivo.annotation.NotProguard
import com.galvivo.plugin.adv.IThirdAdCallback
import com.galvivo.plugin.adv.IThirdAdListener
import com.galvivo.plugin.provider.IAdColonyProvider
import com.galvivo.utils.GlobalApp

@NotProguard
class AdColonyProvider : IAdColonyProvider, IThirdAdListener {

    /**
     * Null until init runs, and it stays null if AdColonyConfig.read returns null.
     */
    private var config: AdColonyConfig? = null
    private var listener: IThirdAdListener? = null

    override fun createBannerAd(context: Context, position: Int): View? {
        // Both the bean and its bannerZoneId must be present. Otherwise no view is created and
        // null is returned.
        if (config?.adColonyBean != null && config!!.adColonyBean.bannerZoneId != null) {
            val adColonyBannerView =
                AdColonyBannerView(context, config!!.adColonyBean.bannerZoneId, position)
            // Hands over the currently registered listener, not this provider, so banner events go
            // straight to that listener.
            adColonyBannerView.setThirdListener(listener)
            return adColonyBannerView

        }
        return null
    }

    override fun init(context: Context) {
        config = AdColonyConfig.read()
        if (config != null) {
            // Configures the SDK with the application from GlobalApp, not with the context passed
            // in.
            AdColony.configure(GlobalApp.getApplication(), config!!.adColonyBean.appId)
        }
    }

    /**
     * Forwards to the registered listener and does nothing when none is set.
     */
    override fun onClick(adType: String) {
        listener?.onClick(adType)
    }

    override fun onShow(adType: String) {
        listener?.onShow(adType)
    }

    override fun setThirdAdListener(listener: IThirdAdListener) {
        this.listener = listener
    }

    /**
     * Same request as showInsertAd. Neither activity nor isImmediately is read.
     */
    fun showInoutAd(activity: Activity?, isImmediately: Boolean) {
        if (config != null) {
            config?.adColonyBean?.apply {
                interstitialZoneId?.let {
                    AdColony.requestInterstitial(it, object : AdColonyInterstitialListener() {
                        override fun onRequestFilled(ad: AdColonyInterstitial) {
                            ad.show()
                        }
                    })
                }
            }
        }
    }

    /**
     * Each call issues a new request and shows the ad once filled. No other event is handled, so
     * failures go unreported.
     */
    override fun showInsertAd(activity: Activity?, isImmediately: Boolean) {
        if (config != null) {
            config?.adColonyBean?.apply {
                interstitialZoneId?.let {
                    AdColony.requestInterstitial(it, object : AdColonyInterstitialListener() {
                        override fun onRequestFilled(ad: AdColonyInterstitial) {
                            ad.show()
                        }
                    })
                }
            }
        }
    }

    /**
     * activity is not read. reward is not sent to AdColony and is only echoed back through
     * callback.onAdFailed.
     */
    override fun showRewardAd(activity: Activity?, callback: IThirdAdCallback, reward: Int) {
        if (config != null && config?.adColonyBean != null) {
            config?.adColonyBean?.apply {
                rewardZoneId?.let {
                    // Asks AdColony to show its confirmation dialog before the ad and its results
                    // dialog after it. The reward listener below is registered on the SDK, not on
                    // this request, so it is set again before every request.
                    val adOptions = AdColonyAdOptions().enableConfirmationDialog(true).enableResultsDialog(true)
                    // The reward is granted only when AdColony reports it earned
                    AdColony.setRewardListener { adReward ->
                        if (adReward.success()) callback.onAdRewarded()
                    }
                    // The request carries adOptions. An unfilled zone reports onAdFailed(reward),
                    // and a filled one is shown at once.
                    AdColony.requestInterstitial(it, object : AdColonyInterstitialListener() {
                        override fun onRequestNotFilled(zone: AdColonyZone?) {
                            super.onRequestNotFilled(zone)
                            callback.onAdFailed(reward)
                        }

                        // onClosed reports closed; onClicked reports failure with the reward.
                        override fun onClosed(interstitial: AdColonyInterstitial?) {
                            super.onClosed(interstitial)
                            callback.onAdClosed()
                        }

                        // A click on the reward ad reports onAdFailed(reward).
                        override fun onClicked(interstitial: AdColonyInterstitial?) {
                            super.onClicked(interstitial)
                            callback.onAdFailed(reward)
                        }

                        // The ad is shown as soon as it is delivered, with no wait on the caller.
                        override fun onRequestFilled(ad: AdColonyInterstitial) {
                            ad.show()
                        }


                    }, adOptions)

                }
            }
        }
    }
}
