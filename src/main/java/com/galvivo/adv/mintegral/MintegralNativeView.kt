/*
 * Shows an advanced native ad from the Mintegral SDK inside an AdvBaseView. Nothing is requested
 * until the base class reports a measured size. Then it builds an MBNativeAdvancedHandler for the
 * configured placement and unit, sizes it, attaches mAdListener and starts a load. The handler's
 * ad view group is fetched before loading, but it is only put into layout_container once
 * onLoadSuccessed fires. Pause, resume and destroy are forwarded to the handler, and impressions
 * and clicks reach the IThirdAdListener tagged "native".
 */
package com.galvivo.adv.mintegral

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.galvivo.adv.R
import com.galvivo.adv.base.AdvBaseView
import com.galvivo.plugin.adv.IThirdAdListener
import com.galvivo.utils.debug.DLog
import com.galvivo.utils.utils.ScreenUtils
import com.mbridge.msdk.out.MBMultiStateEnum
import com.mbridge.msdk.out.MBNativeAdvancedHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.NativeAdvancedAdListener

/**
 * targetWidth and targetHeight only supply the aspect ratio; the width handed to the SDK is
 * defaultWidth, which defaults to the screen width.
 */
class MintegralNativeView(context: Context?, var config: MintegralAdConfig.MtBean,
                          var targetWidth: Int, var targetHeight: Int,
                          var listener: IThirdAdListener?,
                          var defaultWidth: Int = ScreenUtils.getScreenWidth()
) : AdvBaseView(context) {
    /**
     * Stays null until onSizeMeasured runs, so the lifecycle forwards before then do nothing.
     */
    private var mNativeHandle: MBNativeAdvancedHandler? = null
    private var mAdvancedNativeView: ViewGroup? = null
    override fun getLayoutId(): Int {
        return R.layout.mintegral_native_view
    }

    override fun onDestroy() {
        super.onDestroy()
        mNativeHandle?.release()
    }

    override fun onPause() {
        super.onPause()
        mNativeHandle?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mNativeHandle?.onResume()
    }

    override fun onSizeMeasured(width: Int, height: Int) {
        super.onSizeMeasured(width, height)
        // The context must be an Activity, or this cast throws. Each call replaces the field with
        // a new handler. The size below, for targetWidth 320, targetHeight 50 and defaultWidth
        // 1080, is 1080 × 0.15625 = 168.75, truncated to 168. Without the 1F, 50 / 320 would be
        // integer division and give 0.
        mNativeHandle = MBNativeAdvancedHandler(
            context as Activity,
            config.mtNativePId,
            config.mtNativeUId
        )
        // keep the target aspect ratio at the default width
        mNativeHandle?.setNativeViewSize(defaultWidth,(defaultWidth * (targetHeight / (targetWidth * 1F))).toInt())
        mNativeHandle?.setCloseButtonState(MBMultiStateEnum.negative)
        mNativeHandle?.setPlayMuteState(1)
        mNativeHandle?.autoLoopPlay(3)
        mNativeHandle?.setAdListener(mAdListener)
        // Taken before load so the same group exists when the success callback attaches it.
        mAdvancedNativeView = mNativeHandle?.getAdViewGroup()
        // The outcome arrives only through mAdListener.
        mNativeHandle?.load()
    }

    override fun initView(view: View) {
    }

    private val mAdListener = object : NativeAdvancedAdListener {
        override fun onLoadSuccessed(ids: MBridgeIds?) {
            DLog.e("Mintegral","onLoadSuccessed=$ids")
            // Added with the container's default layout params, and only if layout_container is
            // found.
            findViewById<ViewGroup>(R.id.layout_container)?.addView(mAdvancedNativeView)
        }

        override fun onLoadFailed(ids: MBridgeIds?, msg: String?) {
            // Failure is only logged, so the listener is not told and the container stays empty.
            DLog.e("Mintegral","onLoadFailed=$msg")
        }

        override fun onLogImpression(ids: MBridgeIds?) {
            // Only impressions and clicks reach the outside listener; the remaining callbacks are
            // ignored.
            listener?.onShow("native")
        }

        override fun onClick(ids: MBridgeIds?) {
            listener?.onClick("native")
        }

        override fun onLeaveApp(ids: MBridgeIds?) {

        }

        override fun showFullScreen(ids: MBridgeIds?) {

        }

        override fun closeFullScreen(ids: MBridgeIds?) {

        }

        override fun onClose(ids: MBridgeIds?) {

        }

    }

}
