/*
 * Mutable holder for a chat room header: title, subtitle, cover and avatar URLs, and a live
 * status. Setters store values as given, and the strings stay null until set. Because liveStatus
 * is an int, a fresh instance reports 0, the ended state, until setLiveStatus is called.
 */
package com.galvivo.plugin.chat;

/**
 * What a chat room view shows in its header. liveStatus 0 means the live has ended.
 */
public class ChatViewConfiguration {
    private String title;
    private String subtitle;
    private String coverUrl;
    private String avatarUrl;
    private int liveStatus;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }
}
