/*
 * Fills a UnifiedNativeAdView from the admob_native_view layout with the assets of one native ad.
 * initView finds the ad view. bindAdView then registers each asset child with it and copies
 * headline, media, text, icon and rating into those children. It hides children whose asset is
 * null and finally attaches the ad to the ad view. bindAdView relies on initView having already
 * set adView, since every lookup goes through it.
 */
package com.galvivo.adv.admob;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.galvivo.adv.R;
import com.galvivo.adv.base.AdvBaseView;

public class AdmobNativeView extends AdvBaseView {
    private static final String TAG = "AdmobNativeView";
    UnifiedNativeAdView adView;
    private UnifiedNativeAd mNativeAd;

    public AdmobNativeView(Context context) {
        super(context);
    }

    public AdmobNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdmobNativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.admob_native_view;
    }

    @Override
    protected void initView(View view) {
        // Each id looked up in bindAdView must be a descendant of this view, because findViewById
        // is called on adView rather than on the root.
        adView = findViewById(R.id.unified_native_ad_view);
    }

    public void bindAdView(UnifiedNativeAd unifiedNativeAd) {
        // Registering each child tells the ad view which view holds which asset. The getters used
        // below read these registrations back, so all registrations must come before any assets
        // are filled.
        this.adView.setMediaView(adView.findViewById(R.id.ad_media));
        this.adView.setHeadlineView(this.adView.findViewById(R.id.ad_headline));
        this.adView.setBodyView(this.adView.findViewById(R.id.ad_body));
        this.adView.setCallToActionView(this.adView.findViewById(R.id.ad_call_to_action));
        this.adView.setIconView(this.adView.findViewById(R.id.ad_icon));
        this.adView.setPriceView(this.adView.findViewById(R.id.ad_price));
        this.adView.setStarRatingView(this.adView.findViewById(R.id.ad_stars));
        this.adView.setStoreView(this.adView.findViewById(R.id.ad_store));
        this.adView.setAdvertiserView(this.adView.findViewById(R.id.ad_advertiser));

        ((TextView) this.adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        // Headline and media are filled without a null check; only the optional assets that follow
        // are tested.
        this.adView.getMediaView().setMediaContent(unifiedNativeAd.getMediaContent());
        // If there is no body asset, hide the accompanying TextView.
        if (unifiedNativeAd.getBody() == null) {
            // INVISIBLE keeps the body's space in the layout, so the surrounding views do not
            // shift when an ad has no body.
            this.adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            this.adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) this.adView.getBodyView()).setText(unifiedNativeAd.getBody());
        }
        // If there is no call to action asset, hide the accompanying Button.
        if (unifiedNativeAd.getCallToAction() == null) {
            this.adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            // The casts require each id to map to the matching widget type: Button here, TextView,
            // ImageView or RatingBar elsewhere. Any other type throws ClassCastException.
            this.adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) this.adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        }
        // If there is no icon asset, hide the accompanying ImageView.
        if (unifiedNativeAd.getIcon() == null) {
            // The icon alone uses GONE, so a missing icon gives up its space. Every other missing
            // asset uses INVISIBLE and keeps its slot.
            this.adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) this.adView.getIconView()).setImageDrawable(
                    unifiedNativeAd.getIcon().getDrawable());
            // Visibility is set after the drawable, so the icon never shows empty.
            this.adView.getIconView().setVisibility(View.VISIBLE);
        }
        // If there is no price asset, hide the accompanying TextView.
        if (unifiedNativeAd.getPrice() == null) {
            this.adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            this.adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) this.adView.getPriceView()).setText(unifiedNativeAd.getPrice());
        }
        // If there is no store asset, hide the accompanying TextView.
        if (unifiedNativeAd.getStore() == null) {
            this.adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            this.adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) this.adView.getStoreView()).setText(unifiedNativeAd.getStore());
        }
        // If there is no star rating asset, hide the accompanying RatingBar.
        if (unifiedNativeAd.getStarRating() == null) {
            // getStarRating returns a Double, and floatValue narrows it for the RatingBar; for
            // example, 4.5 becomes 4.5f.
            this.adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) this.adView.getStarRatingView()).setRating(
                    unifiedNativeAd.getStarRating().floatValue());
            this.adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // If there is no advertiser asset, hide the accompanying TextView.
        if (unifiedNativeAd.getAdvertiser() == null) {
            // The advertiser is the last optional asset; once it is handled, every registered
            // child except the headline and media has been checked.
            this.adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) this.adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
            this.adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Assign native ad object to the native view.
        this.adView.setNativeAd(unifiedNativeAd);
        // The returned video controller is not used.
        unifiedNativeAd.getVideoController();
    }
}
