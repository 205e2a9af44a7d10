/*
 * Contract for an embeddable chat room: its View, header settings, and joining by room id and user
 * code.
 */
package com.galvivo.plugin.chat;

import android.view.View;

/**
 * A chat room view a host can embed.
 */
public interface IChatView {
    View getChatView();

    void setConfig(ChatViewConfiguration configuration);

    void joinRoom(int roomId, String userCode);
}
