/*
 * Holds the charge settings parsed from a DramaBean's config string. parseJson builds it, and
 * DramaBean.parseVideoTree compares each video's episode number with chargeEpisodes. The @Keep
 * annotation keeps the class through code shrinking for reflection-based parsing.
 */
package com.galvivo.net.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.galvivo.utils.utils.GsonHelper;

/**
 * 用于描述电影章节收费 播放状态的配置
 */
@Keep
public class DramaBeanConfig {

    @SerializedName("freeTime")//免费试看时长
    private int freeTime = 1;
    @SerializedName("chargeEpisodes")//启用收费的起始集数
    private int chargeEpisodes = -1;

    /**
     * On any parse exception it prints the error and returns a fresh instance with freeTime 1 and
     * chargeEpisodes -1.
     */
    public static DramaBeanConfig parseJson(String config) {
        try {
            DramaBeanConfig temp = GsonHelper.getInstance().fromJson(config, DramaBeanConfig.class);
            return temp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new DramaBeanConfig();
    }

    public int getChargeEpisodes() {
        return chargeEpisodes;
    }

    public int getFreeTime() {
        return freeTime;
    }

    public void setChargeEpisodes(int chargeEpisodes) {
        this.chargeEpisodes = chargeEpisodes;
    }

    public void setFreeTime(int freeTime) {
        this.freeTime = freeTime;
    }

}
