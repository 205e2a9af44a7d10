/*
 * Keeps a pool of AdMob unified native ads and hands them out one at a time to the native views.
 * loadAds asks the loader for three ads, but only while the pool is empty. Each loaded ad arrives
 * through onUnifiedNativeAdLoaded and joins the pool with a count of 1. takeNativeAd removes an ad
 * once its count falls to zero, so each ad is given out once. Clicks and impressions from the
 * loader's listener are reported under the position "native".
 */
package com.galvivo.adv.admob.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.galvivo.adv.admob.AdmobConfig;
import com.galvivo.adv.admob.AdmobProvider;
import com.galvivo.plugin.adv.IThirdAdListener;

import java.util.LinkedList;
import java.util.List;

public class AdmobNativeManager implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener{
    private AdLoader adLoader;
    /**
     * Static and set from the config in the constructor. When it is null the loader is never
     * built, and both load and take return early.
     */
    private static String nativeAdUnitId=null;
    private List<AdvNativeRef> nativeAds=new LinkedList<>();
    private IThirdAdListener thirdAdListener;
    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        // A count of 1 means the ad can be taken once before takeNativeAd removes it.
        nativeAds.add(new AdvNativeRef(unifiedNativeAd,1));
    }

    class AdvNativeRef{
        public UnifiedNativeAd ad;

        public AdvNativeRef(UnifiedNativeAd unifiedNativeAd, int refCount) {
            this.ad=unifiedNativeAd;
            this.refCount=refCount;
        }

        public int refCount=0;
    }
    public AdmobNativeManager(Context context, AdmobConfig.AdmobBean admobBean) {
        nativeAdUnitId=admobBean.getNativeId();
        if (nativeAdUnitId==null)return;
        adLoader = new AdLoader.Builder(context, nativeAdUnitId)
                .forUnifiedNativeAd(this).withAdListener(adListener)
                .withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
    }
    private AdListener adListener=new AdListener() {

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            if (thirdAdListener!=null)thirdAdListener.onClick("native");

        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            if (thirdAdListener!=null)thirdAdListener.onShow("native");
        }
    };
    public void loadAds(){
        if (nativeAdUnitId==null)return;
        // A non-empty pool blocks a new request, so the pool refills only after every ad in it has
        // been taken.
        if (nativeAds.size()>0)return;
        AdRequest adRequest=null;
        // The test device is added only when the id has at least five characters.
        if (!TextUtils.isEmpty(AdmobProvider.mTestDeviceId)&&AdmobProvider.mTestDeviceId.length()>=5)adRequest= new AdRequest.Builder().addTestDevice(AdmobProvider.mTestDeviceId).build();
        else adRequest= new AdRequest.Builder().build();
        adLoader.loadAds(adRequest,3);
    }
    /**
     * needVideo 1 takes the first ad that has video content. 0 takes the first where it has none,
     * and any other value takes the first ad. Example: pool [A(true), B(false)] with needVideo 0
     * returns B and leaves [A]. With no match it returns null and the pool is unchanged.
     */
    public UnifiedNativeAd takeNativeAd(int needVideo) {
        UnifiedNativeAd ad = null;
        if (nativeAdUnitId==null)return null;
        if (nativeAds.isEmpty()){
            // An empty pool starts a load unless one is already running, and this call returns
            // null. The caller gets an ad only on a later call.
            if (!adLoader.isLoading())loadAds();
            return ad;
        }
        int pos=-1;
        for (int i=0;i<nativeAds.size();i++){
            boolean hasVideo = nativeAds.get(i).ad.getVideoController().hasVideoContent();
            if (needVideo==1){
                if (hasVideo){
                    ad=nativeAds.get(i).ad;
                    nativeAds.get(i).refCount-=1;
                    pos=i;
                    break;
                }
            }else if (needVideo!=0){

                ad=nativeAds.get(i).ad;
                nativeAds.get(i).refCount-=1;
                pos=i;
                break;

            }

            // Only needVideo 1 or 0 reaches this check. For 1 with no video nothing matches here,
            // so the loop moves on to the next ad.
            if (needVideo==0){
                if (!hasVideo){
                    ad=nativeAds.get(i).ad;
                    nativeAds.get(i).refCount-=1;
                    pos=i;
                    break;
                }
            }


        }
        if (pos>-1){
            // Removal happens after the loop, so the loop's indices stay valid. A count of 1 drops
            // to 0 on take, so the ad leaves the pool here.
            if ( nativeAds.get(pos).refCount<=0)nativeAds.remove(nativeAds.get(pos));
        }
        return ad;
    }

    public void setThirdAdListener(IThirdAdListener admobListener) {
        thirdAdListener=admobListener;
    }

}
