/*
 * Chat message model that Gson maps to and from JSON using the short keys in the SerializedName
 * annotations. The nested CallData and UDataBean types hold the call result code and the sender's
 * id, name and icon. toString renders the object as JSON through the shared GsonHelper. localState
 * is the one field kept only on the device.
 */
package com.galvivo.plugin.chat;

import com.google.gson.annotations.SerializedName;
import com.galvivo.utils.utils.GsonHelper;

/**
 * The type Message data.
 */
public class MessageData {
    /**
     * Nested object under the "mCallData" key, holding only an integer code.
     */
    public static class CallData {
        @SerializedName("code")
        private int code;

        public int getCode() {
            return code;
        }
    }

    /**
     * Sender details read from the "uData" object, with the keys "uId", "uName" and "uIcon".
     */
    public static class UDataBean {
        @SerializedName("uId")
        private int userId;
        @SerializedName("uName")
        private String userName;
        @SerializedName("uIcon")
        private String userIcon;

        public String getUserIcon() {
            return userIcon;
        }

        public int getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setSpare(int spare) {
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

    @SerializedName("mCallData")
    private CallData callData;
    @SerializedName("mCallId")
    private int callId;
    @SerializedName("mData")
    private String data;
    @SerializedName("mMsg")
    private String msg;
    @SerializedName("rId")
    private int roomId;
    @SerializedName("uData")
    private UDataBean userData;

    /**
     * Transient, so Gson leaves it out of both serialization and parsing; it starts at 0 on every
     * instance, parsed ones included.
     */
    private transient int localState = 0;
    @SerializedName("mType")
    private int type;

    public CallData getCallData() {
        return callData;
    }

    public int getCallId() {
        return callId;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getLocalState() {
        return localState;
    }

    public int getType() {
        return type;
    }

    public int getRoomId() {
        return roomId;
    }

    public UDataBean getUserData() {
        return userData;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public void setSpareLong(long updated) {
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSpareString(String string) {
    }

    public void setSpareCode(int sent) {
    }

    public void setLocalState(int localState) {
        this.localState = localState;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setUserData(UDataBean userData) {
        this.userData = userData;
    }

    public void setSpareInt(int spare) {
    }

    @Override
    public String toString() {
        // Because localState is transient, it never appears in this output.
        return GsonHelper.getInstance().toJson(this);
    }
}
