/*
 * Shows a Mintegral advanced native ad that fills a given slot. Loading is deferred with post
 * until after the base class reports a measured size. At that point the target size can fall back
 * to this view's own measured size. As in the plain native view, one handler is created per load,
 * sized by the target aspect ratio at defaultWidth, and wired to mAdListener. On success the ad
 * view group is added to layout_container with MATCH_PARENT size and centred gravity. Lifecycle
 * calls are forwarded to the handler once it exists, and only impressions and clicks are relayed
 * to the IThirdAdListener.
 */
package com.galvivo.adv.mintegral

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.galvivo.adv.R
import com.galvivo.adv.base.AdvBaseView
import com.galvivo.plugin.adv.IThirdAdListener
import com.galvivo.utils.debug.DLog
import com.galvivo.utils.utils.ScreenUtils
import com.mbridge.msdk.out.MBMultiStateEnum
import com.mbridge.msdk.out.MBNativeAdvancedHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.NativeAdvancedAdListener

class MintegralNativeViewForPlay(context: Context?, var config: MintegralAdConfig.MtBean,
                                 var targetWidth: Int, var targetHeight: Int,
                                 var listener: IThirdAdListener?,
                                 var defaultWidth: Int = ScreenUtils.getScreenWidth()
) : AdvBaseView(context) {
    /**
     * Null until loadAdv runs, so the early lifecycle forwards are no-ops.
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
        // Posting puts loadAdv on the view's message queue after this callback returns. The
        // measuredWidth and measuredHeight it reads then come from a finished measure.
        post {
            loadAdv()
        }
    }

    override fun initView(view: View) {
    }

    private fun loadAdv() {
        // without a target size, fall back to this view's measured size
        if (targetWidth <= 0 || targetHeight <= 0) {
            targetWidth = measuredWidth
            targetHeight = measuredHeight
            defaultWidth = targetWidth
        }
        // The context must be an Activity, or this cast throws.
        mNativeHandle = MBNativeAdvancedHandler(
            context as Activity,
            config.mtNativePId,
            config.mtNativeUId
        )
        // For targetWidth 640, targetHeight 360 and defaultWidth 1080, this gives 1080 × 0.5625 =
        // 607.5, truncated to 607.
        mNativeHandle?.setNativeViewSize(defaultWidth,(defaultWidth * (targetHeight / (targetWidth * 1F))).toInt())
        mNativeHandle?.setCloseButtonState(MBMultiStateEnum.negative)
        mNativeHandle?.setPlayMuteState(1)
        mNativeHandle?.autoLoopPlay(3)
        mNativeHandle?.setAdListener(mAdListener)
        // Fetched before load so the success callback can attach it.
        mAdvancedNativeView = mNativeHandle?.getAdViewGroup()
        mNativeHandle?.load()
    }

    private val mAdListener = object : NativeAdvancedAdListener {
        override fun onLoadSuccessed(ids: MBridgeIds?) {
            DLog.e("Mintegral","onLoadSuccessed=$ids")
            // The ad group fills the container and is centred.
            findViewById<ViewGroup>(R.id.layout_container)
                ?.addView(mAdvancedNativeView, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                ).also {
                    it.gravity = Gravity.CENTER
                })
        }

        override fun onLoadFailed(ids: MBridgeIds?, msg: String?) {
            // Only logged, so the listener never hears of a failed load.
            DLog.e("Mintegral","onLoadFailed=$msg")
        }

        override fun onLogImpression(ids: MBridgeIds?) {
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
