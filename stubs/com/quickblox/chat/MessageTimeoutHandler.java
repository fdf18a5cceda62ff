// Stand-in for the chat/video-call cloud SDK (not served): told when a sent message got no echo in time.
package com.quickblox.chat;

import org.jivesoftware.smack.packet.Message;

public interface MessageTimeoutHandler {
    void onMessageTimeout(Message message);
}
