/*
 * Template host for a playing-state video slot. bindAdView keeps the bound ad so that play,
 * getVideoDuration and isVideo can reach its video controller. Playback is paused when the view is
 * detached. Unlike the pause variant, it uses plain ViewGroup params and picks between two play
 * templates by style, but it inflates the same admob_native_video_view layout.
 */
package com.galvivo.adv.admob;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.galvivo.adv.R;
import com.galvivo.adv.admob.templates.TemplateView;

public class AdmobNativeViewForPlay extends AdmobNativeTemplatesView {

    private UnifiedNativeAd mUnifiedNativeAd;

    public AdmobNativeViewForPlay(Context context) {
        super(context);
    }

    public AdmobNativeViewForPlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdmobNativeViewForPlay(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // True only when the ad has media content that reports video.
        return mUnifiedNativeAd.getMediaContent() != null && mUnifiedNativeAd.getMediaContent().hasVideoContent();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        /// 暂停播放
        if (mUnifiedNativeAd != null && mUnifiedNativeAd.getVideoController() != null) {
            // Pausing on detach stops playback that would otherwise continue after the view is
            // gone.
            mUnifiedNativeAd.getVideoController().pause();
        }
    }

    @Override
    public void bindAdView(UnifiedNativeAd nativeAd, int style) {
        // The ad is stored first, so the video methods act on the ad that the template shows.
        mUnifiedNativeAd = nativeAd;
        super.bindAdView(nativeAd, style);
    }

    @Override
    protected ViewGroup.LayoutParams getLayoutParamsForTemplateView() {
        // The template fills this view in both directions rather than wrapping its height.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected TemplateView getAdView(int style) {
        TemplateView tvTemplateView = new TemplateView(getContext());
        // Style 0 selects native_template_play; any other value, for example 1, selects
        // native_template_play_alternate.
        if (style == 0)
            tvTemplateView.setTemplateLayout(R.layout.native_template_play);
        else {
            tvTemplateView.setTemplateLayout(R.layout.native_template_play_alternate);
        }
        return tvTemplateView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.admob_native_video_view;
    }
}
