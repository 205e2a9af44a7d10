/*
 * Holds one danmu entry that Gson fills by the serialized field names. There are no setters or
 * constructor, so the values arrive only through deserialization and are read through the getters.
 */
package com.galvivo.danmu.model;

import com.google.gson.annotations.SerializedName;

/**
 * One danmu from /api/v1/danmu/list: time in ms of the video, attrs is JSON text such as {"l":3}.
 */
public class DanmuResp {
    @SerializedName("id")
    private long id;
    @SerializedName("time")
    private long time;
    @SerializedName("content")
    private String content;
    @SerializedName("attrs")
    private String attrs;

    public long getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getAttrs() {
        return attrs;
    }
}
