/*
 * Parses an extra JSON payload that carries only an integer "count".
 */
package com.galvivo.plugin.chat;

import com.google.gson.annotations.SerializedName;
import com.galvivo.utils.utils.GsonHelper;

public class MessageDataExt {
    @SerializedName("count")
    private int count;

    /**
     * Any exception during parsing is caught and turned into null, so callers must check for null.
     */
    public static MessageDataExt fromJson(String jsonString) {
        try {
            return GsonHelper.getInstance()
                    .fromJson(jsonString, MessageDataExt.class);
        } catch (Exception e) {
            return null;
        }
    }

    public int getCount() {
        return count;
    }
}
