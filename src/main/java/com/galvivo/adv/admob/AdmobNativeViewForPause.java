/*
 * Template host for a paused-state video slot. bindAdView keeps the bound ad, so play,
 * getVideoDuration and isVideo can reach its video controller later. Playback is paused when the
 * view is detached. The template fills this view in both directions through RelativeLayout params,
 * and every style uses native_template_pause.
 */
package com.galvivo.adv.admob;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.galvivo.adv.R;
import com.galvivo.adv.admob.templates.TemplateView;

public class AdmobNativeViewForPause extends AdmobNativeTemplatesView {

    private UnifiedNativeAd mUnifiedNativeAd;

    public AdmobNativeViewForPause(Context context) {
        super(context);
    }

    public AdmobNativeViewForPause(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdmobNativeViewForPause(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void play() {
        // Does nothing until bindAdView has stored an ad.
        if (mUnifiedNativeAd != null) {
            VideoController vc = mUnifiedNativeAd.getVideoController();
        /// 播放视频
            vc.getVideoDuration();
            vc.play();
        }

    }

    /**
     * Returns -1 when no ad is bound, otherwise the duration reported by the ad's video
     * controller.
     */
    public float getVideoDuration() {
        if (mUnifiedNativeAd != null)
            /// 获取视频时长
            return mUnifiedNativeAd.getVideoController().getVideoDuration();
        return -1;
    }

    public boolean isVideo() {
        if (mUnifiedNativeAd == null)
            return false;
        // True only when the ad has media content and that content reports video; an ad without
        // media returns false.
        return mUnifiedNativeAd.getMediaContent() != null && mUnifiedNativeAd.getMediaContent().hasVideoContent();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        /// 暂停播放
        if (mUnifiedNativeAd != null && mUnifiedNativeAd.getVideoController() != null) {
            // Pausing on detach stops a video that is still playing after the view is removed.
            mUnifiedNativeAd.getVideoController().pause();
        }
    }

    @Override
    public void bindAdView(UnifiedNativeAd nativeAd, int style) {
        // The ad is stored before the base class builds the template, so play and isVideo see the
        // same ad that the template shows.
        mUnifiedNativeAd = nativeAd;
        super.bindAdView(nativeAd, style);
    }

    @Override
    protected ViewGroup.LayoutParams getLayoutParamsForTemplateView() {
        // Both dimensions are MATCH_PARENT, unlike the base class's WRAP_CONTENT height, so the
        // template fills this view.
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected TemplateView getAdView(int style) {
        TemplateView tvTemplateView = new TemplateView(getContext());
        // Both branches choose native_template_pause, so style 0 and any other value render the
        // same way.
        if (style == 0)
            tvTemplateView.setTemplateLayout(R.layout.native_template_pause);
        else {
            tvTemplateView.setTemplateLayout(R.layout.native_template_pause);
        }
        return tvTemplateView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.admob_native_video_view;
    }
}
