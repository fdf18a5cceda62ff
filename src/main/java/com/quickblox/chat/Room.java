package com.quickblox.chat;

import com.quickblox.chat.listeners.StanzaMessageListener;
import com.quickblox.chat.model.QBChatMessage;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;

/**
 * Holds the message listeners for one user and sends headline messages to that user.
 */
public final class Room extends AbstractConnectionListener implements MessageTarget {

    /**
     * A copy-on-write set, so the manager can iterate it while listeners are added.
     */
    public final Set<StanzaMessageListener> listeners = new CopyOnWriteArraySet<StanzaMessageListener>();
    public int roomId;
    private static final AtomicLong lastStanzaId = new AtomicLong();
    public GroupChatManager manager;

    Room(GroupChatManager manager, int roomId) {
        this.manager = manager;
        this.roomId = roomId;
    }

    /**
     * A null listener is ignored. Adding the same listener twice keeps one entry.
     */
    public final void addMessageListener(StanzaMessageListener messagingListener) {
        if (messagingListener == null) {
            return;
        }
        listeners.add(messagingListener);
    }

    /**
     * Changes the given message: its dialog id is cleared, it is addressed to roomId's user JID,
     * and it is sent as a headline. The stanza id is the current time in milliseconds, raised past
     * the last id given, so two sends in the same millisecond get different ids.
     */
    public final void sendMessage(QBChatMessage chatMessage) throws SmackException.NotConnectedException {

        chatMessage.setDialogId(null);
        Message message = chatMessage.getSmackMessage();
        message.setTo(ChatJids.INSTANCE.getUserJid(roomId));
        message.setType(Message.Type.headline);
        message.setStanzaId(String.valueOf(
                lastStanzaId.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()))));

        manager.sendMessage(message);
    }

    /**
     * Two rooms are equal when their roomId matches. The manager is not compared.
     */
    @Override
    public final boolean equals(Object obj) {
        return obj instanceof Room && roomId == ((Room) obj).roomId;
    }

    @Override
    public final int hashCode() {
        return roomId;
    }
}
