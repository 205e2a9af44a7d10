/*
 * Reads the config.main.sign entry into button text, image, image URL and message strings. The
 * nested CldListBean declares no members.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

public class ConfigSignModel {

    @SerializedName("btnTxt")
    private String btnTxt;
    @SerializedName("img")
    private String img;
    @SerializedName("imgUrl")
    private String imgUrl;
    @SerializedName("msg")
    private String msg;

    /**
     * Passes null as the default, so the result must be null-checked before any getter is used.
     */
    public static ConfigSignModel load() {
        return GlobalConfig.getInstance().getConfig("config.main.sign",ConfigSignModel.class,null);
    }

    public String getBtnTxt() {
        return btnTxt;
    }

    public String getImg() {
        return img;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMsg() {
        return msg;
    }

    public static class CldListBean {
    }
}
