/*
 * Plays Mintegral rewarded videos through one shared, lazily built instance that owns a single
 * MBRewardVideoHandler. The handler is created only when config is present. `showReward` stores
 * the caller's callback and a show-when-ready flag. It then either shows a ready video or starts a
 * load. The SDK listener reads those same fields later: it auto-shows on load success when the
 * flag is set, and reports reward or failure code -1 to the stored callback. Show and click events
 * go to `listener`.
 */
package com.galvivo.adv.mintegral

import android.content.Context
import android.text.TextUtils
import com.galvivo.plugin.adv.IThirdAdCallback
import com.galvivo.plugin.adv.IThirdAdListener
import com.galvivo.utils.GlobalApp
import com.galvivo.utils.debug.DLog
import com.mbridge.msdk.out.MBRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener

class MintegralRewardManager(private var context: Context?, private var config: MintegralAdConfig.MtBean?) {
    private var callback: IThirdAdCallback? = null
    private var rewardVideoHandler: MBRewardVideoHandler? = null
    /**
     * Both ids are empty when config is null, but then no handler is built, so they reach the SDK
     * only when config is present.
     */
    private val placementId: String = config?.rewardPlacementId ?: ""
    private val unitId: String = config?.rewardUnitId ?: ""
    var listener: IThirdAdListener? = null
    /**
     * Set by `showReward` and read in `onVideoLoadSuccess`; true makes a load started by
     * `showReward` display as soon as the video arrives.
     */
    private var showWhenReady = false

    companion object {
        /**
         * Kotlin's `lazy` is synchronized by default, so concurrent `getInstance` calls build one
         * instance from the app context and the config read at first access.
         */
        private val lazyInstance = lazy {
            MintegralRewardManager(GlobalApp.getContext(), MintegralAdConfig.read().mt)
        }

        fun getInstance(): MintegralRewardManager {
            return lazyInstance.value
        }
    }

    init {
        createHandler()
    }

    private fun createHandler() {
        // Without config the handler stays null, so every later safe call on it does nothing and
        // `showReward` only records its arguments.
        if (config == null) return
        rewardVideoHandler = MBRewardVideoHandler(context, placementId, unitId).apply {
            setRewardVideoListener(object : RewardVideoListener {
                override fun onEndcardShow(ids: MBridgeIds) {

                }

                override fun onAdShow(ids: MBridgeIds) {
                    DLog.e("Mintegral", "onAdShow")
                    listener?.onShow("reward")
                }

                override fun onAdClose(ids: MBridgeIds, rewardInfo: RewardInfo) {
                    // A full view earns the reward; closing early reports -1, the same code used
                    // for load and show failures.
                    if (rewardInfo.isCompleteView)
                        callback?.onAdRewarded()
                    else
                        callback?.onAdFailed(-1)

                }

                override fun onLoadSuccess(ids: MBridgeIds) {
                    DLog.e("Mintegral", "onLoadSuccess: ${if (TextUtils.isEmpty(placementId)) "" else placementId}  $unitId")
                }

                override fun onShowFail(ids: MBridgeIds, errorMsg: String) {
                    DLog.e("Mintegral", "onShowFail=$errorMsg")
                    callback?.onAdFailed(-1)
                }

                override fun onVideoAdClicked(ids: MBridgeIds) {
                    DLog.e("Mintegral", "onVideoAdClicked : ${if (TextUtils.isEmpty(placementId)) "" else placementId}  $unitId")
                    listener?.onClick("reward")
                }

                override fun onVideoComplete(ids: MBridgeIds) {
                    DLog.e("Mintegral", "onVideoComplete : ${if (TextUtils.isEmpty(placementId)) "" else placementId}  $unitId")
                }

                override fun onVideoLoadFail(ids: MBridgeIds, errorMsg: String) {
                    DLog.e("Mintegral", "onVideoLoadFail errorMsg:$errorMsg")
                    callback?.onAdFailed(-1)
                }

                override fun onVideoLoadSuccess(ids: MBridgeIds) {
                    DLog.e("Mintegral", "onVideoLoadSuccess: ${if (TextUtils.isEmpty(placementId)) "" else placementId}  $unitId")
                    // When the flag is false, the loaded video waits for the next `showReward`,
                    // which then finds `isReady` true and shows it directly.
                    if (showWhenReady)
                        rewardVideoHandler?.show("", "")
                }
            })
        }
    }

    fun showReward(showWhenReady: Boolean,callback: IThirdAdCallback) {
        this.callback = callback
        this.showWhenReady = showWhenReady
        // A null handler fails this `== true` check and falls to the else branch, where the safe
        // call skips `load`.
        if (rewardVideoHandler?.isReady == true) {
            rewardVideoHandler?.show("-", "-")
        } else
            rewardVideoHandler?.load()

    }
}
