/*
 * Listener for chat activity; most callbacks carry a MessageData, and the two error callbacks add
 * a MessageException.
 */
package com.galvivo.plugin.chat;

public interface IMessageObserver {
    void onMessageReceived(MessageData data);

    void onChatReady();

    void onMessageError(MessageException e);

    void onMessageSent(MessageData data);

    void onMessageFailed(MessageData data, MessageException exception);

    void onMessageEvent(MessageData data);

    void onJoinSuccess(MessageData data);
}
