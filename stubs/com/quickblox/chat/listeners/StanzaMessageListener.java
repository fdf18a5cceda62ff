// Stand-in for the chat/video-call cloud SDK (not served): receives raw signalling messages.
package com.quickblox.chat.listeners;

import org.jivesoftware.smack.packet.Message;

public interface StanzaMessageListener {
    void processMessage(Message message);
}
