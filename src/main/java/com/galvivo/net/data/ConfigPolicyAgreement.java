/*
 * Holds the privacy and user agreement paths from the config.policy.agreement entry. It falls back
 * to bundled relative paths when the entry or its keys are missing.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

/**
 * @description: 隐私协议配置
 */
public class ConfigPolicyAgreement {
    @SerializedName("privacy")
    private String privacyUrl = "/static/agreement_privacy.html";
    @SerializedName("agreement")
    private String agreementUrl = "/static/agreement_user.html";//用户协议

    /**
     * Passes a fresh instance as the default, so callers receive the two relative paths rather
     * than null.
     */
    public static ConfigPolicyAgreement load() {
        return GlobalConfig.getInstance().getConfig("config.policy.agreement",ConfigPolicyAgreement.class,new ConfigPolicyAgreement());
    }

    public String getAgreement() {
        return agreementUrl;
    }

    public String getPrivacy() {
        return privacyUrl;
    }
}
