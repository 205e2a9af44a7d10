/*
 * Holds one watch-history entry as a DBFlow model that VideoRecord_Table stores and loads through
 * these getters and setters, one column per field. Its fields match VideoFollow's except that it
 * has no end or remark. It adds two view-facing aliases: getCover returns coverThumbnail and
 * getVideoId returns videoPath. id is 0 until the first insert, when the table adapter writes the
 * generated key back through setId.
 */
package com.galvivo.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * One row of the watch history: the drama last played, where and when. id is assigned by
 * autoincrement on insert.
 */
public class VideoRecord extends BaseModel {

    /**
     * Stays 0 until insert, and the adapter's exists check treats 0 or less as not stored.
     * updateAutoIncrement fills in the generated key, and update and delete use it to find the
     * row.
     */
    private int id;

    private int dramaId;

    private int playedTime;

    /**
     * Stored as-is in an INTEGER column. Nothing here relates it to playedTime.
     */
    private int duration;

    /**
     * Stored as an INTEGER column through the Date converter; the history is ordered by it.
     */
    private Date updateTime;

    private String brief;

    private String playUrl;

    private String name;

    private int type;

    private String coverThumbnail;

    private String videoPath;

    private String episode;

    private String season;

    /**
     * The whole DramaBean as JSON.
     */
    private String dramaJson;

    public String getBrief() {
        return brief;
    }

    public String getCoverThumbnail() {
        return coverThumbnail;
    }

    public int getDramaId() {
        return dramaId;
    }

    public String getDramaJson() {
        return dramaJson;
    }

    public int getDuration() {
        return duration;
    }

    public String getEpisode() {
        return episode;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPlayedTime() {
        return playedTime;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getSeason() {
        return season;
    }

    public int getType() {
        return type;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Alias of coverThumbnail, which is changed through setCoverThumbnail.
     */
    public String getCover() {
        return coverThumbnail;
    }

    /**
     * The path of the video last played, or null when it matched no video of the drama.
     */
    public String getVideoId() {
        // Returns videoPath itself. There is no separate id field, so setVideoPath is what changes
        // this value.
        return videoPath;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setCoverThumbnail(String coverThumbnail) {
        this.coverThumbnail = coverThumbnail;
    }

    public void setDramaId(int dramaId) {
        this.dramaId = dramaId;
    }

    public void setDramaJson(String dramaJson) {
        this.dramaJson = dramaJson;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayedTime(int playedTime) {
        this.playedTime = playedTime;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A null date is stored as SQL NULL. Because the history is ordered by this column, a null
     * value changes where the row sorts.
     */
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
