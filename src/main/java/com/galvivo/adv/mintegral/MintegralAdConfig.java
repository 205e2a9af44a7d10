/*
 * Builds the Mintegral app and placement ids. read first fills an MtBean from build-config keys,
 * then asks the cloud config under "config.ad.setting" with that object as the default. The cloud
 * result is used only when it carries an mt section. Any failure falls back to the build-config
 * values. Each read call builds new objects; nothing is cached.
 */
package com.galvivo.adv.mintegral;

import com.google.gson.annotations.SerializedName;
import com.galvivo.annotation.NotProguard;
import com.galvivo.config.BuildConfigHelper;
import com.galvivo.global.GlobalConfig;

/**
 * Mintegral ids: defaults from the build config, replaced by the "mt" section of the
 * "config.ad.setting" cloud config when that section is present.
 */
@NotProguard
public class MintegralAdConfig {

    @SerializedName("mt")
    private MtBean mt;

    /**
     * Returns the cloud config when it has a non-null mt section. Otherwise, or when the lookup
     * throws, it returns the object built from build-config keys.
     */
    public static MintegralAdConfig read() {
        MintegralAdConfig mintegralAdConfig = new MintegralAdConfig();
        // The bean names differ for banner, interstitial, video, splash and reward.
        // bannerPlacementId, for example, is read from key mtBannerPId, and the same name is its
        // JSON key below.
        MtBean bean = new MtBean();
        bean.mtAppId = BuildConfigHelper.getString("mtAppId");
        bean.mtAppKey = BuildConfigHelper.getString("mtAppKey");
        bean.mtNativePId = BuildConfigHelper.getString("mtNativePId");
        bean.mtNativeUId = BuildConfigHelper.getString("mtNativeUId");
        bean.bannerPlacementId = BuildConfigHelper.getString("mtBannerPId");
        bean.bannerUnitId = BuildConfigHelper.getString("mtBannerUId");
        bean.interstitialPlacementId = BuildConfigHelper.getString("mtInterstitialPId");
        bean.interstitialUnitId = BuildConfigHelper.getString("mtInterstitialUId");
        bean.videoPlacementId = BuildConfigHelper.getString("mtVideoPId");
        bean.videoUnitId = BuildConfigHelper.getString("mtVideoUId");
        bean.splashPlacementId = BuildConfigHelper.getString("mtSplashPId");
        bean.splashUnitId = BuildConfigHelper.getString("mtSplashUId");
        bean.rewardPlacementId = BuildConfigHelper.getString("mtRewardPId");
        bean.rewardUnitId = BuildConfigHelper.getString("mtRewardUId");
        mintegralAdConfig.mt = bean;

        try {
            // The built-config object goes in as the third argument, as the fallback the config
            // lookup may use.
            MintegralAdConfig config = GlobalConfig.getInstance().getConfig("config.ad.setting", MintegralAdConfig.class, mintegralAdConfig);
            // A result without an mt section is rejected, so callers of getMt on the returned
            // object never see a null section from the cloud.
            if (config != null && config.getMt() != null)
                return config;
        } catch (Exception e) {
        }

        // Reached when the cloud has no usable section or the lookup threw.
        return mintegralAdConfig;
    }

    public MtBean getMt() {
        return mt;
    }

    /**
     * JSON keys match the build-config key names, so either source fills the same fields.
     */
    public static class MtBean {

        @SerializedName("mtAppId")
        private String mtAppId;

        @SerializedName("mtAppKey")
        private String mtAppKey;

        @SerializedName("mtNativePId")
        private String mtNativePId;

        @SerializedName("mtNativeUId")
        private String mtNativeUId;

        /**
         * Each placement pairs a placement id (PId) with a unit id (UId).
         */
        @SerializedName("mtBannerPId")
        private String bannerPlacementId;

        @SerializedName("mtBannerUId")
        private String bannerUnitId;

        @SerializedName("mtInterstitialPId")
        private String interstitialPlacementId;

        @SerializedName("mtInterstitialUId")
        private String interstitialUnitId;

        @SerializedName("mtVideoPId")
        private String videoPlacementId;

        @SerializedName("mtVideoUId")
        private String videoUnitId;

        @SerializedName("mtSplashPId")
        private String splashPlacementId;

        @SerializedName("mtSplashUId")
        private String splashUnitId;

        @SerializedName("mtRewardPId")
        private String rewardPlacementId;

        @SerializedName("mtRewardUId")
        private String rewardUnitId;

        public String getMtAppId() {
            return mtAppId;
        }

        public String getMtAppKey() {
            return mtAppKey;
        }

        public String getMtNativePId() {
            return mtNativePId;
        }

        public String getMtNativeUId() {
            return mtNativeUId;
        }

        public String getBannerPlacementId() {
            return bannerPlacementId;
        }

        public String getBannerUnitId() {
            return bannerUnitId;
        }

        public String getInterstitialPlacementId() {
            return interstitialPlacementId;
        }

        public String getInterstitialUnitId() {
            return interstitialUnitId;
        }

        public String getVideoPlacementId() {
            return videoPlacementId;
        }

        public String getVideoUnitId() {
            return videoUnitId;
        }

        public String getSplashPlacementId() {
            return splashPlacementId;
        }

        public String getSplashUnitId() {
            return splashUnitId;
        }

        public String getRewardPlacementId() {
            return rewardPlacementId;
        }

        public String getRewardUnitId() {
            return rewardUnitId;
        }
    }
}
