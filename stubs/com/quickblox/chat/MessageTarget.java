// Stand-in for the chat/video-call cloud SDK (not served): something messages can be sent to.
package com.quickblox.chat;

import com.quickblox.chat.model.QBChatMessage;

import org.jivesoftware.smack.SmackException;

public interface MessageTarget {
    void sendMessage(QBChatMessage message) throws SmackException.NotConnectedException;
}
