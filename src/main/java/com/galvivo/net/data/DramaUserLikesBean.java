/*
 * Gson model of a like record. It has no accessors, so its fields are only ever filled by parsing.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The signed-in user's like entry for a drama.
 */
public class DramaUserLikesBean implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("userId")
    private int userId;
    @SerializedName("dramaId")
    private int dramaId;
}
