/*
 * Hosts an MBBannerView inside the fl_banner_container of its layout and relays the banner's
 * impression and click events to an IThirdAdListener, tagged "banner". The banner is only created
 * once AdvBaseView delivers a size to onSizeMeasured, which sizes, loads and attaches it. Pause,
 * resume and detach are forwarded so the SDK view follows this view's lifecycle. Load failures are
 * only logged.
 */
package com.galvivo.adv.mintegral

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import com.galvivo.adv.R
import com.galvivo.adv.base.AdvBaseView
import com.galvivo.plugin.adv.IThirdAdListener
import com.galvivo.utils.debug.DLog
import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds

/**
 * 封装Mintergral的Banner广告
 */
class MintegralBannerView(context: Context?, var config: MintegralAdConfig.MtBean, position: Int) : AdvBaseView(context) {
    private var adView: MBBannerView? = null
    /**
     * The callbacks read listener when they fire, so setThirdListener can be called after loading
     * starts, as long as it comes before the first impression or click.
     */
    private val mAdListener: BannerAdListener = object : BannerAdListener {
        override fun onLoadFailed(mBridgeIds: MBridgeIds?, s: String?) {
            DLog.e("Mintegral", "onLoadFailed=$s")
        }

        override fun onLoadSuccessed(mBridgeIds: MBridgeIds?) {
        }

        override fun onLogImpression(mBridgeIds: MBridgeIds?) {
            listener?.onShow("banner")
        }

        override fun onClick(mBridgeIds: MBridgeIds?) {
            listener?.onClick("banner")
        }

        override fun onLeaveApp(mBridgeIds: MBridgeIds?) {
        }

        override fun showFullScreen(mBridgeIds: MBridgeIds?) {
        }

        override fun closeFullScreen(mBridgeIds: MBridgeIds?) {
        }

        override fun onCloseBanner(mBridgeIds: MBridgeIds?) {
        }
    }


    private var listener: IThirdAdListener? = null
    override fun getLayoutId(): Int {
        return R.layout.mintegral_banner_view
    }

    override fun initView(view: View?) {
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        adView?.release()
    }

    override fun onPause() {
        super.onPause()
        adView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView?.onResume()
    }

    /**
     * Each call creates, loads and attaches a new MBBannerView at the measured width and height.
     * If the layout has no fl_banner_container, the banner still loads but is never added to the
     * view tree.
     */
    override fun onSizeMeasured(width: Int, height: Int) {
        adView = MBBannerView(context)
        //banner尺寸定义，支持自定义宽高
        adView?.init(BannerSize(5, width, height), config.bannerPlacementId, config.bannerUnitId)
        adView?.setBannerAdListener(mAdListener)
        adView?.setRefreshTime(10)
        adView?.load()
        findViewById<FrameLayout>(R.id.fl_banner_container)?.addView(adView)
    }

    fun setThirdListener(listener: IThirdAdListener?) {
        this.listener = listener
    }

}
