/*
 * Hosts one native ad inside a TemplateView that bindAdView creates anew on each call. bindAdView
 * asks getAdView for the template layout and getLayoutParamsForTemplateView for the child's
 * sizing. It then swaps the new template in and hands it the ad. Subclasses override these two
 * hooks to change the look and size.
 */
package com.galvivo.adv.admob;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.galvivo.adv.R;
import com.galvivo.adv.admob.templates.TemplateView;
import com.galvivo.adv.base.AdvBaseView;

public class AdmobNativeTemplatesView extends AdvBaseView {
    private static final String TAG = "AdmobNativeTemplatesView";
    private TemplateView mTemplateView;

    public AdmobNativeTemplatesView(Context context) {
        super(context);
    }

    public AdmobNativeTemplatesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdmobNativeTemplatesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.admob_native_templates_view;
    }

    @Override
    protected void initView(View view) {
    }

    /**
     * Width fills the parent while height wraps, so the template is only as tall as its content.
     */
    protected ViewGroup.LayoutParams getLayoutParamsForTemplateView() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void bindAdView(UnifiedNativeAd nativeAd, int style) {

        // A fresh TemplateView is built on every bind; the previous one is not reused.
        mTemplateView = getAdView(style);
        // Clearing first keeps exactly one template child across repeated binds. It also drops any
        // other children this view held.
        removeAllViews();
        ViewGroup.LayoutParams params = getLayoutParamsForTemplateView();
        addView(mTemplateView, params);

        // The ad is handed over only after the template is attached to this view.
        mTemplateView.setNativeAd(nativeAd);
    }

    protected TemplateView getAdView(int style) {
        TemplateView tvTemplateView = new TemplateView(getContext());
        // Style 0 selects native_template_default; any other value, for example 1 or -1, selects
        // native_template_alternate.
        if (style == 0)
            tvTemplateView.setTemplateLayout(R.layout.native_template_default);
        else {
            tvTemplateView.setTemplateLayout(R.layout.native_template_alternate);
        }
        return tvTemplateView;
    }
}
