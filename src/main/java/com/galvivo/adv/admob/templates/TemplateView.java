/*
 * Fills an AdMob template with one native ad. A layout is chosen with setTemplateLayout, then
 * setNativeAd is called. setNativeAd finds the asset views in the template, fills them and
 * registers each one on the UnifiedNativeAdView before binding the ad. Headline and call-to-action
 * views must exist in every template; body, icon and media are checked.
 */
package com.galvivo.adv.admob.templates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.galvivo.adv.R;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Shows a UnifiedNativeAd in one of the native_template_* layouts. A template holds a
 * UnifiedNativeAdView (adv_tpl_ad_view) with headline, body, call-to-action, icon and media views;
 * a template may leave out body, icon or media.
 */
public class TemplateView extends FrameLayout {
    private UnifiedNativeAdView mAdView;

    public TemplateView(Context context) {
        super(context);
    }

    public void setTemplateLayout(@LayoutRes int layoutId) {
        // Dropping the old template first means switching layouts leaves only one ad view.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        mAdView = findViewById(R.id.adv_tpl_ad_view);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        // mAdView comes from setTemplateLayout, which must run first, or this call fails on a null
        // view.
        TextView headline = mAdView.findViewById(R.id.adv_tpl_headline);
        TextView body = mAdView.findViewById(R.id.adv_tpl_body);
        Button callToAction = mAdView.findViewById(R.id.adv_tpl_cta);
        ImageView icon = mAdView.findViewById(R.id.adv_tpl_icon);
        MediaView media = mAdView.findViewById(R.id.adv_tpl_media);

        headline.setText(nativeAd.getHeadline());
        mAdView.setHeadlineView(headline);
        callToAction.setText(nativeAd.getCallToAction());
        // A null call-to-action hides the button but still registers it.
        callToAction.setVisibility(nativeAd.getCallToAction() == null ? View.GONE : View.VISIBLE);
        mAdView.setCallToActionView(callToAction);
        if (body != null) {
            body.setText(nativeAd.getBody());
            mAdView.setBodyView(body);
        }
        if (icon != null) {
            if (nativeAd.getIcon() == null) {
                icon.setVisibility(View.GONE);
            } else {
                icon.setImageDrawable(nativeAd.getIcon().getDrawable());
                icon.setVisibility(View.VISIBLE);
            }
            // The icon view is registered even when hidden, so the layout keeps the same asset set
            // for every ad.
            mAdView.setIconView(icon);
        }
        if (media != null) {
            media.setMediaContent(nativeAd.getMediaContent());
            mAdView.setMediaView(media);
        }
        // Comes last, after every asset view is registered, so the ad binds with all of them in
        // place.
        mAdView.setNativeAd(nativeAd);
    }
}
