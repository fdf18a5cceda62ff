// Stand-in for the chat/video-call cloud SDK (not served): typing notifications of a chat.
package com.quickblox.chat.listeners;

import com.quickblox.chat.Chat;

public interface TypingListener<T extends Chat> {
    void processUserIsTyping(T chat, Integer userId);

    void processUserStopTyping(T chat, Integer userId);
}
