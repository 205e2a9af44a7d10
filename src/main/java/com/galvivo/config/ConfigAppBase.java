/*
 * Holds the app-wide crash switch, read from the "config.app.base" entry of GlobalConfig with a
 * new default instance as the third argument.
 */
package com.galvivo.config;

import com.google.gson.annotations.SerializedName;
import com.galvivo.annotation.NotProguard;
import com.galvivo.global.GlobalConfig;

@NotProguard
public class ConfigAppBase {
    public static ConfigAppBase read() {
        return GlobalConfig.getInstance().getConfig("config.app.base", ConfigAppBase.class, new ConfigAppBase());
    }
    /**
     * JSON key "crashEnable"; stays false unless the config sets it.
     */
    @SerializedName("crashEnable")
    private boolean crashEnable = false;
    public boolean isCrashEnable() {
        return crashEnable;
    }
    public void setCrashEnable(boolean crashEnable) {
        this.crashEnable = crashEnable;
    }
}
