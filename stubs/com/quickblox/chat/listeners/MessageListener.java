// Stand-in for the chat/video-call cloud SDK (not served): incoming messages and errors of a chat.
package com.quickblox.chat.listeners;

import com.quickblox.chat.Chat;
import com.quickblox.chat.exception.ChatErrorException;
import com.quickblox.chat.model.QBChatMessage;

public interface MessageListener<T extends Chat> {
    void processMessage(T chat, QBChatMessage message);

    void processError(T chat, ChatErrorException error, QBChatMessage message);
}
