/*
 * Wraps an AdMob AdView inside the banner_container FrameLayout of the admob_banner_view layout.
 * The constructor sizes the AdView and gives it its ad unit id. Callers may then set an
 * IThirdAdListener and call loadAdv. The listener is told "banner" when a load is issued and when
 * the ad opens. The AdView is destroyed when this view leaves the window.
 */
package com.galvivo.adv.admob;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.galvivo.adv.R;
import com.galvivo.adv.base.AdvBaseView;
import com.galvivo.plugin.adv.IThirdAdListener;

public class AdMobBannerView extends AdvBaseView {

    private AdView adView = null;

    static class ViewHolder {
        FrameLayout container;

        ViewHolder(View v) {
            container = v.findViewById(R.id.banner_container);
        }
    }

    private IThirdAdListener mAdmobListener;
    private ViewHolder mViewHolder;

    /**
     * size 1 picks the medium rectangle; any other value the standard banner.
     */
    public AdMobBannerView(Context context, AdmobConfig.AdmobBean admobBean,
                           int size) {
        super(context);
        // Without a banner id nothing is built: mViewHolder and adView stay null. This is why
        // onDetachedFromWindow checks adView before destroying it.
        if (admobBean.getBannerId() == null)
            return;
        mViewHolder = new ViewHolder(this);
        adView = new AdView(getContext());
        if (size != 1)
            adView.setAdSize(AdSize.BANNER);
        else if (size == 1) {
            /// 添加banner广告
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        }

        // The listener is attached before the unit id is set and before any load, so it receives
        // events from the first request.
        adView.setAdListener(mAdListener);

        adView.setAdUnitId(admobBean.getBannerId());

        mViewHolder.container.addView(adView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.admob_banner_view;
    }


    public void loadAdv() {

        // Each request marks AdmobProvider.mTestDeviceId as a test device.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdmobProvider.mTestDeviceId).build();

        adView.loadAd(adRequest);
        // onShow fires as soon as the request is issued, not when onAdLoaded runs, so it is
        // reported even if the load later fails.
        if (mAdmobListener != null)
            mAdmobListener.onShow("banner");
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // adView is null when the constructor returned early for a missing banner id.
        if (adView != null)
            adView.destroy();
    }

    /**
     * 广告事件
     */
    private AdListener mAdListener = new AdListener() {

        // Failures and loads only reach the base AdListener; nothing is forwarded to
        // mAdmobListener.
        @Override
        public void onAdFailedToLoad(LoadAdError error) {

            super.onAdFailedToLoad(error);
            // Code to be executed when an ad request fails.
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }

        @Override
        public void onAdOpened() {

            super.onAdOpened();

            // Opening the ad is what this class reports to its listener as a click.
            if (mAdmobListener != null) {
                mAdmobListener.onClick("banner");
            }
        }
    };

    /**
     * The field is read when each event happens, so setting it after construction still takes
     * effect for later loads and opens.
     */
    public void setAdmobListener(IThirdAdListener admobListener) {
        mAdmobListener = admobListener;
    }
}
