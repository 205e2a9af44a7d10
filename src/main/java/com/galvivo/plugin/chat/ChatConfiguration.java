/*
 * Mutable holder of two chat settings, with plain getters and setters and no validation; both
 * fields stay null until set.
 */
package com.galvivo.plugin.chat;

/**
 * Chat settings an IChatProvider supplies.
 */
public class ChatConfiguration {
    private String defaultAvatar;
    /**
     * The chat server as "host:port".
     */
    private String serverAddress;

    public String getDefaultAvatar() {
        return defaultAvatar;
    }

    public void setDefaultAvatar(String defaultAvatar) {
        this.defaultAvatar = defaultAvatar;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }
}
