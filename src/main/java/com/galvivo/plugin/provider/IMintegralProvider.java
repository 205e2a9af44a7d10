/*
 * Component contract for Mintegral ads. The native, icon, feed and video factories each take a
 * context, a placement position and a container ViewGroup, and each returns a View. showInsertAd
 * and showRewardAd present full-screen formats, and rewarded results go to an IThirdAdCallback.
 */
package com.galvivo.plugin.provider;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galvivo.plugin.IComponentProvider;
import com.galvivo.plugin.adv.IThirdAdCallback;
import com.galvivo.plugin.adv.IThirdAdListener;

public interface IMintegralProvider extends IComponentProvider {
    void setThirdAdListener(IThirdAdListener l);

    View createNativeAd(Context context, int placementIdPos, ViewGroup container);

    View createIconAd(Context context, int placementIdPos, ViewGroup container);

    View createFeedAd(Context context, int placementIdPos, ViewGroup container);

    View createVideoAd(Context context, int placementIdPos, ViewGroup container);

    /**
     * Unlike the other factories, this one takes explicit width and height values and no
     * container.
     */
    View createAdView(Context context, int width, int height, int placementIdPos);

    void showInsertAd(Activity context, boolean isImmediately);

    /**
     * Unlike the AdColony variant, this takes no Activity, only the callback and a placement
     * position.
     */
    void showRewardAd(IThirdAdCallback callback, int placementIdPos);
}
