/*
 * Produces the AdColony app id and zone ids. read first fills a default object from build-config
 * keys. It then asks the global config store for the "config.ad.setting" entry, deserialised with
 * Gson into this class, and uses that entry only when it carries an adColony section.
 */
package com.galvivo.adv.adcolony;

import com.google.gson.annotations.SerializedName;
import com.galvivo.annotation.NotProguard;
import com.galvivo.config.BuildConfigHelper;
import com.galvivo.global.GlobalConfig;

@NotProguard
public class AdColonyConfig {

    /**
     * The JSON object named adColony holds keys that reuse the build-config key names read below.
     */
    @SerializedName("adColony")
    private AdColonyBean adColony;

    /**
     * The defaults are passed to getConfig as its fallback, and they are also returned here
     * directly when the lookup fails.
     */
    public static AdColonyConfig read() {
        AdColonyConfig adColonyConfig = new AdColonyConfig();
        adColonyConfig.adColony = new AdColonyBean();
        adColonyConfig.adColony.appId = BuildConfigHelper.getString("acAppId");
        adColonyConfig.adColony.interstitialZoneId = BuildConfigHelper.getString("acInterstitialZoneId");
        adColonyConfig.adColony.bannerZoneId = BuildConfigHelper.getString("acBannerZoneId");
        adColonyConfig.adColony.rewardZoneId = BuildConfigHelper.getString("acRewardZoneId");

        try{
            // A null result, a missing adColony section or any exception all fall through to the
            // build-config defaults.
            AdColonyConfig config = GlobalConfig.getInstance().getConfig("config.ad.setting", AdColonyConfig.class, adColonyConfig);
            if (config != null && config.getAdColonyBean() != null)
                return config;
        }catch (Exception e){
        }

        return adColonyConfig;
    }


    public AdColonyBean getAdColonyBean() {
        return adColony;
    }

    public void setAdColonyBean(AdColonyBean adColonyBean) {
        this.adColony = adColonyBean;
    }

    public static class AdColonyBean {

        @SerializedName("acAppId")
        private String appId;

        @SerializedName("acInterstitialZoneId")
        private String interstitialZoneId;

        @SerializedName("acBannerZoneId")
        private String bannerZoneId;

        @SerializedName("acRewardZoneId")
        private String rewardZoneId;

        public String getAppId() {
            return appId;
        }

        public String getBannerZoneId() {
            return bannerZoneId;
        }

        public String getInterstitialZoneId() {
            return interstitialZoneId;
        }

        public String getRewardZoneId() {
            return rewardZoneId;
        }

    }
}
