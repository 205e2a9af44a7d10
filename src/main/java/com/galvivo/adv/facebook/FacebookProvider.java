/*
 * Fills the IFacebookProvider contract with fixed no-fill answers. No call keeps state, so the
 * methods can be called in any order and init is optional.
 */
package com.galvivo.adv.facebook;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galvivo.annotation.NotProguard;
import com.galvivo.plugin.adv.IThirdAdCallback;
import com.galvivo.plugin.adv.IThirdAdListener;
import com.galvivo.plugin.provider.IFacebookProvider;

/**
 * Facebook Audience Network provider. This build carries no Audience Network SDK, so every
 * request reports no fill: views are null (the slot gets the placeholder), interstitials show
 * nothing, and a reward request is closed at once without a reward.
 */
@NotProguard
public class FacebookProvider implements IFacebookProvider {

    @Override
    public void init(Context context) {
    }

    @Override
    public void setThirdAdListener(IThirdAdListener listener) {
        // Nothing is ever shown or clicked, so there is nothing to report.
    }

    @Override
    public View createBannerAd(Context context, int style) {
        return null;
    }

    @Override
    public View createNativeAd(Context context, int style) {
        return null;
    }

    @Override
    public View createNativeAdForPlay(Context context, int style) {
        return null;
    }

    @Override
    public void showInsertAd(Activity current, boolean back) {
    }

    /**
     * placementIdPos is ignored. A null callback is skipped, and otherwise only onAdClosed fires,
     * never a reward call.
     */
    @Override
    public void showRewardAd(IThirdAdCallback callback, int placementIdPos) {
        if (callback != null) {
            callback.onAdClosed();
        }
    }
}
