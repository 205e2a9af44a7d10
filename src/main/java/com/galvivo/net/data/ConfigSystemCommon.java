/*
 * Reads the config.system.common entry, which currently exposes one flag, isCompatPad.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

/**
 * @description: 系统公共配置
 */
public class ConfigSystemCommon {

    /**
     * Starts as true, and load supplies a fresh instance as the default, so the flag reads true
     * unless the config sets it otherwise.
     */
    @SerializedName("isCompatPad")
    private boolean compatPad = true;//是否适配pad


    public static ConfigSystemCommon load() {
        return GlobalConfig.getInstance().getConfig("config.system.common",ConfigSystemCommon.class,new ConfigSystemCommon());
    }

    public boolean isCompatPad() {
        return compatPad;
    }

    public static class FreeWatchBean {
    }
}
