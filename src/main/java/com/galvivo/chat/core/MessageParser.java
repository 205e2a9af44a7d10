/*
 * Builds the MessageData that MessageHandler writes: chat messages as they are, and join requests
 * after their type and data are changed. The user block comes from UserProvider's stored model.
 * The user part and the detail part are read independently, so either may be missing.
 */
package com.galvivo.chat.core;

import android.text.TextUtils;

import com.galvivo.plugin.chat.MessageData;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;

/**
 * Builds outgoing messages, signed with the current user (user.UserProvider).
 */
public class MessageParser {

    /**
     * A chat message (mType 1) with text for room roomId (rId).
     */
    public MessageData createMessage(int roomId, String text) {
        MessageData data = new MessageData();
        data.setType(1);
        data.setRoomId(roomId);
        data.setMsg(text);
        MessageData.UDataBean user = new MessageData.UDataBean();
        user.setUserName("");
        UserModel model = UserProvider.getInstance().read();
        if (model != null && model.getUser() != null) {
            UserModel.UserBean bean = model.getUser();
            user.setUserId(bean.getUserId());
            // Falls back to the numeric id when the nickname is empty; for example, user 1234
            // without a nickname is named 1234.
            user.setUserName(TextUtils.isEmpty(bean.getNickname()) ? String.valueOf(bean.getUserId()) : bean.getNickname());
        }
        if (model != null && model.getUserDetail() != null) {
            user.setUserIcon(model.getUserDetail().getAvatar());
        }
        data.setUserData(user);
        return data;
    }
}
