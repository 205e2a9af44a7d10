/*
 * Hosts an AdColony banner for a single zone: once the view is set up, it requests a BANNER-size
 * ad and inserts the delivered ad view into the ad_container frame of its layout. Click and open
 * events from AdColony are relayed as "banner" to the IThirdAdListener passed to setThirdListener.
 * That field is read when each event fires, so a listener set after construction still receives
 * later events. The delivered ad view is kept in adView so it can be destroyed when the view
 * leaves the window.
 */
package com.galvivo.adv.adcolony

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAdSize
import com.adcolony.sdk.AdColonyAdView
import com.adcolony.sdk.AdColonyAdViewListener
import com.galvivo.adv.R
import com.galvivo.adv.base.AdvBaseView
import com.galvivo.plugin.adv.IThirdAdListener

class AdColonyBannerView(context: Context?, var zoneId: String, position: Int) : AdvBaseView(context) {

    override fun getLayoutId(): Int {
        return R.layout.adcolony_banner_view
    }

    override fun initView(view: View?) {
        // The whole setup, including the ad request, runs on a later pass of the UI message queue
        // rather than inside initView.
        post {
            gravity = Gravity.BOTTOM
            val listener = object : AdColonyAdViewListener() {
                override fun onRequestFilled(ad: AdColonyAdView) {
                    // The ad is stored before the container lookup. If ad_container is missing,
                    // the ad is never attached but is still destroyed on detach.
                    adView = ad
                    val adContainer = findViewById<FrameLayout>(R.id.ad_container)
                    if (adContainer != null) {
                        adView?.let {
                            // The ad fills the container and is pinned to its bottom edge.
                            val layoutParams =
                                FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT
                                )
                            layoutParams.gravity = Gravity.BOTTOM
                            adContainer.addView(it, layoutParams)
                        }
                    }
                }

                override fun onClicked(view: AdColonyAdView?) {
                    super.onClicked(view)
                    // The qualified this picks the view's listener field, not the local val of the
                    // same name that holds this AdColony listener.
                    this@AdColonyBannerView.listener?.onClick("banner")
                }

                override fun onOpened(view: AdColonyAdView?) {
                    super.onOpened(view)
                    this@AdColonyBannerView.listener?.onShow("banner")
                }
            }
            AdColony.requestAdView(zoneId, listener, AdColonyAdSize.BANNER)
        }
    }

    /**
     * Stays null until onRequestFilled delivers an ad, so detaching before a fill destroys
     * nothing.
     */
    var adView: AdColonyAdView? = null
    internal var listener: IThirdAdListener? = null

    /**
     * Calls destroy only if an ad view was delivered.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        adView?.destroy()
    }

    fun setThirdListener(listener: IThirdAdListener?) {
        this.listener = listener
    }
}
