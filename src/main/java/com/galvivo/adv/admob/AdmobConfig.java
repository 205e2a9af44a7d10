/*
 * Holds the AdMob app id and ad unit ids for the splash, native, interstitial, banner and reward
 * formats. create fills every id from build-config keys whose names match the JSON field names.
 * The same key names therefore serve both build config and Gson.
 */
package com.galvivo.adv.admob;

import com.google.gson.annotations.SerializedName;
import com.galvivo.config.BuildConfigHelper;

public class AdmobConfig {

    /**
     * Gson maps this field to a JSON object named admob.
     */
    @SerializedName("admob")
    private AdmobBean admobBean;

    /**
     * Unlike AdColonyConfig.read, no runtime config is consulted here; every value comes only from
     * BuildConfigHelper.
     */
    public static AdmobConfig create() {
        AdmobConfig admobConfig = new AdmobConfig();
        admobConfig.admobBean = new AdmobBean();
        admobConfig.admobBean.appId = BuildConfigHelper.getString("admobAppId");
        admobConfig.admobBean.rewardId = BuildConfigHelper.getString("admobAdReward");
        admobConfig.admobBean.bannerId = BuildConfigHelper.getString("admobAdBanner");
        admobConfig.admobBean.interstitialId = BuildConfigHelper.getString("admobAdInterstitial");
        admobConfig.admobBean.nativeId = BuildConfigHelper.getString("admobAdNative");
        admobConfig.admobBean.splashId = BuildConfigHelper.getString("admobAdSplash");
        return admobConfig;
    }

    public AdmobBean getAdmobBean() {
        return admobBean;
    }

    /**
     * Gson can create this class through its implicit no-argument constructor. That runs the field
     * initialisers, so a key missing from the JSON leaves that id as an empty string rather than
     * null.
     */
    public static class AdmobBean {

        @SerializedName("admobAppId")
        private String appId = "";

        @SerializedName("admobAdSplash")
        private String splashId = "";

        @SerializedName("admobAdNative")
        private String nativeId = "";

        @SerializedName("admobAdInterstitial")
        private String interstitialId = "";

        @SerializedName("admobAdBanner")
        private String bannerId = "";

        @SerializedName("admobAdReward")
        private String rewardId = "";

        public String getBannerId() {
            return bannerId;
        }

        public String getInterstitialId() {
            return interstitialId;
        }

        public String getNativeId() {
            return nativeId;
        }

        public String getRewardId() {
            return rewardId;
        }

        public String getSplashId() {
            return splashId;
        }

        public String getAppId() {
            return appId;
        }
    }
}
