/*
 * Component contract for AdColony ads: it creates banner views, shows interstitials, and shows
 * rewarded ads whose outcome goes to an IThirdAdCallback, with ad events going to a shared
 * listener.
 */
package com.galvivo.plugin.provider;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galvivo.plugin.IComponentProvider;
import com.galvivo.plugin.adv.IThirdAdCallback;
import com.galvivo.plugin.adv.IThirdAdListener;

public interface IAdColonyProvider extends IComponentProvider {
    void setThirdAdListener(IThirdAdListener l);

    View createBannerAd(Context context, int placementIdPos);

    void showInsertAd(Activity context, boolean isImmediately);

    void showRewardAd(Activity activity, IThirdAdCallback l, int placementIdPos);
}
