/*
 * Component contract that exposes the chat configuration and the current session id.
 */
package com.galvivo.plugin.provider;

import com.galvivo.plugin.IComponentProvider;
import com.galvivo.plugin.chat.ChatConfiguration;

public interface IChatProvider extends IComponentProvider {
    ChatConfiguration getConfiguration();

    String getSessionId();
}
