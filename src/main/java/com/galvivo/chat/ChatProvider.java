/*
 * Supplies MessageHandler's chat settings. getConfiguration returns the same ChatConfiguration
 * object on every call, refreshed with the stored server address. The session id sent in join
 * requests is whatever token UserProvider holds.
 */
package com.galvivo.chat;

import android.content.Context;

import com.galvivo.plugin.chat.ChatConfiguration;
import com.galvivo.plugin.provider.IChatProvider;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.DefaultSPTools;

/**
 * The app's IChatProvider: the chat server's address comes from the setting
 * "config_chat_server" ("host:port", default 127.0.0.1:9090); the session is the user's token.
 */
public class ChatProvider implements IChatProvider {
    /**
     * Read through DefaultSPTools. A stored value replaces the default entirely, and
     * MessageHandler splits it at ':' into host and port.
     */
    public static final String KEY_CHAT_SERVER = "config_chat_server";
    public static final String DEFAULT_CHAT_SERVER = "127.0.0.1:9090";

    private final ChatConfiguration configuration = new ChatConfiguration();

    @Override
    public void init(Context context) {
        configuration.setDefaultAvatar("");
    }

    /**
     * Reads the server address setting on each call, so a changed setting applies to the next
     * connection.
     */
    @Override
    public ChatConfiguration getConfiguration() {
        configuration.setServerAddress(DefaultSPTools.getInstance().getString(KEY_CHAT_SERVER, DEFAULT_CHAT_SERVER));
        return configuration;
    }

    @Override
    public String getSessionId() {
        return UserProvider.getInstance().getToken();
    }
}
