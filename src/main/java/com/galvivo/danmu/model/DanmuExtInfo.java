/*
 * Extra attributes stored with each danmu as a JSON string; level is serialized under "l" and
 * defaults to 1. fromJson returns a default instance for empty text or when GsonHelper yields
 * null, so it never returns null.
 */
package com.galvivo.danmu.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galvivo.utils.utils.GsonHelper;

public class DanmuExtInfo {
    @Expose
    @SerializedName("l")
    public int level = 1;

    public static DanmuExtInfo fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return new DanmuExtInfo();
        } else {
            DanmuExtInfo node = GsonHelper.getInstance().fromJson(json, DanmuExtInfo.class);
            return node == null ? new DanmuExtInfo() : node;
        }
    }

    public String toJson() {
        return GsonHelper.getInstance().toJson(this);
    }
}
