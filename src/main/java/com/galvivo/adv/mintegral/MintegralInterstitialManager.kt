/*
 * Holds one static interstitial handler and one interstitial video handler, both built at
 * construction from a MintegralAdConfig.MtBean, and reports their show and click events to a
 * shared IThirdAdListener, each tagged "interstitial". Callers ask for an ad through showAd, which
 * takes the video path while videoMode is true, as init leaves it. Showing can be deferred through
 * the showWhenLoaded and showVideoWhenLoaded flags: a request stores its flag and starts a load,
 * and the SDK load-success callback shows the ad only if the flag is set. A null config leaves
 * both handlers null, so every later request does nothing.
 */
package com.galvivo.adv.mintegral

import android.content.Context

import com.galvivo.plugin.adv.IThirdAdListener
import com.galvivo.utils.GlobalApp
import com.galvivo.utils.debug.DLog
import com.mbridge.msdk.MBridgeConstans
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler
import com.mbridge.msdk.out.InterstitialListener
import com.mbridge.msdk.out.MBInterstitialHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo

import java.util.HashMap

class MintegralInterstitialManager (
    private var context: Context?,
    private var config: MintegralAdConfig.MtBean?
) {



    /**
     * The single shared instance is created on the first getInstance call from GlobalApp's context
     * and the mt bean of MintegralAdConfig.read(). Kotlin's lazy synchronizes that first creation
     * by default.
     */
    companion object {
        private val instanceHolder = lazy { MintegralInterstitialManager(GlobalApp.getContext(), MintegralAdConfig.read().mt) }
        fun getInstance(): MintegralInterstitialManager {
            return instanceHolder.value
        }
    }

    private var interstitialHandler: MBInterstitialHandler? = null
    private var videoHandler: MBInterstitialVideoHandler? = null
    private var showWhenLoaded = false
    private var showVideoWhenLoaded = false
    var listener: IThirdAdListener? = null
    private var interstitialMode = false
    private var videoMode = false

    init {
        videoMode = true
        initInterstitial()
        initVideo()
    }

    private fun initInterstitial() {
        if (config == null) return
        val map: MutableMap<String, Any> = HashMap()
        // A missing placement or unit id is replaced by an empty string rather than skipping
        // creation of the handler.
        map[MBridgeConstans.PLACEMENT_ID] = config?.interstitialPlacementId ?: ""
        map["unit_id"] = config?.interstitialUnitId ?: ""
        interstitialHandler = MBInterstitialHandler(context, map)
        //预加载广告

        interstitialHandler?.preload()
        interstitialHandler?.setInterstitialListener(object : InterstitialListener {
            override fun onInterstitialLoadSuccess(mBridgeIds: MBridgeIds) {
                DLog.e("Mintegral", "onInterstitialLoadSuccess")
                // The flag is not cleared after showing, so once preloadInterstitial(true) has
                // run, every later successful load is also shown until a call passes false.
                if (showWhenLoaded)  interstitialHandler?.show()
            }

            override fun onInterstitialLoadFail(mBridgeIds: MBridgeIds, errorMsg: String) {
                DLog.e("Mintegral", "onInterstitialLoadFail errorMsg:$errorMsg")
            }

            override fun onInterstitialShowSuccess(mBridgeIds: MBridgeIds) {
                DLog.e("Mintegral", "onInterstitialShowSuccess")
                listener?.onShow("interstitial")
            }

            override fun onInterstitialShowFail(mBridgeIds: MBridgeIds, errorMsg: String) {
                DLog.e("Mintegral", "onInterstitialShowFail errorMsg:$errorMsg")
            }

            override fun onInterstitialAdClick(mBridgeIds: MBridgeIds) {
                DLog.e("Mintegral", "onInterstitialAdClick")
                listener?.onClick("interstitial")
            }

            override fun onInterstitialClosed(mBridgeIds: MBridgeIds) {
                DLog.e("Mintegral", "onInterstitialClosed")
            }
        })
    }
    private fun initVideo() {
        if (config==null) return
        val mInterstitialVideoHandler = MBInterstitialVideoHandler(context, config?.videoPlacementId?:"",config?.videoUnitId?:"")
        videoHandler = mInterstitialVideoHandler
        mInterstitialVideoHandler.setInterstitialVideoListener(object : InterstitialVideoListener {
            override fun onAdShow(mBridgeIds: MBridgeIds) {
                DLog.e("Mintegral", "onAdShow")
                listener?.onShow("interstitial")
            }

            override fun onLoadSuccess(mBridgeIds: MBridgeIds) {
                DLog.e("Mintegral", "onLoadSuccess:" + Thread.currentThread())
            }

            override fun onVideoLoadSuccess(mBridgeIds: MBridgeIds) {
                DLog.e("Mintegral", "onVideoLoadSuccess:" + Thread.currentThread())
                // Both readiness and the flag are required: with showVideoWhenLoaded false, the
                // video is only cached for the next showVideo call.
                if (videoHandler?.isReady == true && showVideoWhenLoaded)  videoHandler?.show()
            }

            override fun onVideoLoadFail(mBridgeIds: MBridgeIds, errorMsg: String) {
                DLog.e("Mintegral", "onVideoLoadFail errorMsg:$errorMsg")
            }

            override fun onAdClose(mBridgeIds: MBridgeIds, rewardInfo: RewardInfo) {
                DLog.e("Mintegral", "onAdClose rewardinfo :isCompleteView：" + rewardInfo.isCompleteView)
            }

            override fun onVideoComplete(mBridgeIds: MBridgeIds) {
                DLog.e("Mintegral", "onVideoComplete")
            }

            override fun onEndcardShow(mBridgeIds: MBridgeIds) {
                DLog.e("Mintegral", "onEndcardShow")
            }

            override fun onShowFail(mBridgeIds: MBridgeIds, errorMsg: String) {
                DLog.e("Mintegral", "onShowFail=$errorMsg")
            }

            override fun onVideoAdClicked(mBridgeIds: MBridgeIds) {
                DLog.e("Mintegral", "onVideoAdClicked")
                listener?.onClick("interstitial")
            }

            override fun onAdCloseWithIVReward(mBridgeIds: MBridgeIds?, rewardInfo: RewardInfo?) {
            }
        })
    }

    /**
     * The video path wins when both modes are set, and when neither is set the call does nothing.
     */
    fun showAd(show:Boolean) {
        if (videoMode) showVideo(show)
        else if (interstitialMode)  preloadInterstitial(show)
    }

    fun preloadInterstitial(show: Boolean) {
        showWhenLoaded = show
        interstitialHandler?.preload()
    }
    /**
     * A cached video is shown at once whatever show is. For example, showVideo(false) with a ready
     * handler still plays the video, while without a cache it only loads, and onVideoLoadSuccess
     * then skips showing.
     */
    fun showVideo(show: Boolean) {
        showVideoWhenLoaded = show
        videoHandler?.playVideoMute(1)
        //注意每次调加载之前都各需要建议isReady()当前是否有缓存
        if (videoHandler?.isReady() == true) {
            videoHandler?.show()
        } else {
            videoHandler?.load()
        }
    }
}
