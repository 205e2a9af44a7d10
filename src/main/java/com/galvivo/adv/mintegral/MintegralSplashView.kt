/*
 * Shows a Mintegral splash ad inside an AdvBaseView. `initView` posts `loadAdv`, which waits for
 * the provider to be initialized. It then builds an MBSplashHandler with a 2000 ms load timeout
 * and attaches a measured custom logo view. After registering load and show listeners, it calls
 * `loadAndShow` into a FrameLayout from this view's layout. Most SDK events are only logged; only
 * show success and clicks reach `listener`. The view's pause, resume and destroy calls are
 * forwarded to the handler once it exists.
 */
package com.galvivo.adv.mintegral

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.galvivo.adv.R
import com.galvivo.adv.base.AdvBaseView
import com.galvivo.plugin.adv.IThirdAdListener
import com.galvivo.utils.debug.DLog
import com.mbridge.msdk.out.MBSplashHandler
import com.mbridge.msdk.out.MBSplashLoadListener
import com.mbridge.msdk.out.MBSplashShowListener
import com.mbridge.msdk.out.MBridgeIds

class MintegralSplashView(context: Context?, var config: MintegralAdConfig.MtBean?, var listener: IThirdAdListener?) : AdvBaseView(context) {

    private var mbSplashHandler: MBSplashHandler? = null

    override fun getLayoutId(): Int = R.layout.p

    companion object {
        val TAG = "Mintegral"
    }

    override fun initView(rootView: View?) {
        // Posting runs `loadAdv` on the UI thread after `initView` returns rather than during it.
        post{ loadAdv() }
    }

    fun loadAdv() {
        // If the provider is not initialized yet, the else branch reschedules `loadAdv` every 1000
        // ms until it is, so no handler exists in the meantime.
        if (MintegralProvider.isInitialized()) {
            //获取 splash ad_id
            val placementId = config?.splashPlacementId ?: ""
            val unitId = config?.splashUnitId ?: ""
            mbSplashHandler = MBSplashHandler(placementId, unitId).apply {
                setLoadTimeOut(2000)
            }
            //add customize view
            val customSplashView = LayoutInflater.from(context).inflate(R.layout.q, null)
            // Size 0 with UNSPECIFIED lets the view measure at its own desired size, which becomes
            // the logo size. Inflating with a null root drops the XML root's layout params.
            val measuredSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            customSplashView.measure(measuredSpec, measuredSpec);

            //设置自定义的Logo View,宽高为自定义View的测量宽高
            mbSplashHandler?.setLogoView(customSplashView, customSplashView.measuredWidth, customSplashView.measuredHeight)
            //load
            mbSplashHandler?.setSplashLoadListener(object : MBSplashLoadListener {
                override fun isSupportZoomOut(ids: MBridgeIds?, supported: Boolean) {
                }

                // Load failures are only logged; `listener` is not told, and the container keeps
                // whatever it already shows.
                override fun onLoadFailed(ids: MBridgeIds, msg: String, code: Int) {
                    DLog.e(TAG, "onLoadFailed-$msg-$code")
                }

                override fun onLoadSuccessed(ids: MBridgeIds, type: Int) {
                    DLog.e(TAG, "onLoadSuccessed$type")
                }
            })
            //load & show
            mbSplashHandler?.setSplashShowListener(object : MBSplashShowListener {
                override fun onShowFailed(ids: MBridgeIds, msg: String) {//展示失败回调
                    DLog.e(TAG, "onShowFailed$msg")
                }

                override fun onDismiss(ids: MBridgeIds, type: Int) {//闪屏消失时回调
                    DLog.e(TAG, "onDismiss$type")
                }

                override fun onAdClicked(ids: MBridgeIds) {//闪屏点击回调
                    DLog.e(TAG, "onAdClicked")
                    listener?.onClick("splash")
                }

                override fun onShowSuccessed(ids: MBridgeIds) {//实时展示成功回调
                    DLog.e(TAG, "onShowSuccessed")
                    listener?.onShow("splash")
                }
                override fun onZoomOutPlayFinish(ids: MBridgeIds?) {
                }

                override fun onAdTick(ids: MBridgeIds, remainTime: Long) {
                    DLog.e(TAG, "onAdTick$remainTime")
                }

                override fun onZoomOutPlayStart(ids: MBridgeIds?) {
                }
            })
            // The SDK both loads and renders into this container, so the handler must be fully
            // configured before this call.
            mbSplashHandler?.loadAndShow(findViewById<FrameLayout>(R.id.M))
        } else
            postDelayed({loadAdv()},1000)
    }

    /**
     * These lifecycle forwards act only after `loadAdv` has created the handler; before that the
     * safe calls do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        mbSplashHandler?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mbSplashHandler?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mbSplashHandler?.onResume()
    }
}
