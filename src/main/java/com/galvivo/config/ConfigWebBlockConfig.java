/*
 * Reads a list of URL strings from the "config.web.blocks.config" entry of GlobalConfig, passing
 * null rather than a default instance as the third argument.
 */
package com.galvivo.config;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

import java.util.List;

public class ConfigWebBlockConfig {
    public static ConfigWebBlockConfig read() {
        return GlobalConfig.getInstance().getConfig("config.web.blocks.config", ConfigWebBlockConfig.class, null);
    }

    @SerializedName("urls")
    private List<String> urls;

    public List<String> getUrls() {
        return urls;
    }
}
