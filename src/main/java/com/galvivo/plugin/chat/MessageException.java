/*
 * Checked exception carrying only a message; callers must declare or catch it.
 */
package com.galvivo.plugin.chat;

/**
 * A chat connection, join or send error.
 */
public class MessageException extends Exception {
    public MessageException(String message) {
        super(message);
    }
}
