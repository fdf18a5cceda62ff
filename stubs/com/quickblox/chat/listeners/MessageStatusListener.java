// Stand-in for the chat/video-call cloud SDK (not served): whether a tracked message was sent.
package com.quickblox.chat.listeners;

import com.quickblox.chat.Chat;
import com.quickblox.chat.model.QBChatMessage;

public interface MessageStatusListener<T extends Chat> {
    void processMessageSent(T chat, QBChatMessage message);

    void processMessageFailed(T chat, QBChatMessage message);
}
