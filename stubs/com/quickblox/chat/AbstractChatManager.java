// Stand-in for the chat/video-call cloud SDK (not served): a chat manager that tracks delivery of
// what it sends; the tracker listens to the connection, so the echo of a sent id reports "sent".
package com.quickblox.chat;

import com.quickblox.chat.model.QBChatMessage;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

public abstract class AbstractChatManager extends MessageDeliveryTracker<AbstractChat> {

    protected AbstractChatManager(XMPPConnection connection) {
        super(connection);
        connection.addSyncStanzaListener(this, createFilter());
    }

    @Override
    protected final void deliver(QBChatMessage message, AbstractChat chat) throws SmackException.NotConnectedException {
        deliverMessage(message, chat);
    }

    protected abstract void deliverMessage(QBChatMessage message, AbstractChat holder) throws SmackException.NotConnectedException;

    protected final void afterMessageSent(Message message, QBChatMessage qbMessage) {
        track(message, qbMessage);
    }
}
