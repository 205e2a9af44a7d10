/*
 * Gson model of one episode video: its path, episode title, old title, episode and season, all as
 * text. Only videoCharge can be changed after parsing.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One playable video of a drama. title is the episode number as text.
 */
public class DramaVideosBean implements Serializable {
    @SerializedName("path")//播放地址
    private String path;
    /**
     * Kept as text, so parse it before using it as a number.
     */
    @SerializedName("title")//集数
    private String title;
    @SerializedName("titleOld")//原标题
    private String titleOld;
    @SerializedName("episode")
    private String episode;
    @SerializedName("season")
    private String season;
    /**
     * Set by DramaBean.parseVideoTree from the drama's charge config.
     */
    @SerializedName("videoCharge")
    private boolean videoCharge;

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleOld() {
        return titleOld;
    }

    public String getEpisode() {
        return episode;
    }

    public String getSeason() {
        return season;
    }

    /**
     * False when the reply lacks the field and parseVideoTree has not set it.
     */
    public boolean isVideoCharge() {
        return videoCharge;
    }

    public void setVideoCharge(boolean videoCharge) {
        this.videoCharge = videoCharge;
    }
}
