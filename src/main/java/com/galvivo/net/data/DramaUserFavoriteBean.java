/*
 * Gson model of a favorite record that maps id, userId and dramaId, with setters so code can build
 * or edit one locally.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The signed-in user's favorite entry for a drama.
 */
public class DramaUserFavoriteBean implements Serializable {
    /**
     * This is the favorite record's own id; the drama's id is in dramaId.
     */
    @SerializedName("id")//收藏ID
    private int id;
    @SerializedName("userId")
    private int userId;
    @SerializedName("dramaId")
    private int dramaId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getDramaId() {
        return dramaId;
    }

    public void setDramaId(int dramaId) {
        this.dramaId = dramaId;
    }
}
