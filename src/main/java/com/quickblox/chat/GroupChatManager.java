/*
 * Keeps one manager per XMPP connection and turns incoming headline messages tagged for the
 * WebRTCVideoChat module into calls on per-user Room listeners. The constructor installs a filter
 * and a synchronous stanza listener. For each accepted stanza, the listener finds the Room keyed
 * by the sender's user id, creating one through createRoom if none exists. It then calls that
 * room's listeners, followed by the manager-wide messageListeners. createRoom also tells
 * roomListeners about each new room.
 */
package com.quickblox.chat;

import com.quickblox.chat.listeners.RoomCreationListener;
import com.quickblox.chat.listeners.StanzaMessageListener;
import com.quickblox.chat.model.QBChatMessageExtension;
import com.quickblox.core.logging.DebugLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * Routes incoming WebRTC video chat headline messages to {@link Room} listeners.
 */
public class GroupChatManager extends ChatManager {

    private final static String tagName = GroupChatManager.class.getSimpleName();

    /**
     * Weak keys let an entry go once its connection is no longer referenced elsewhere; the
     * constructor adds itself, so getInstance hands back the same manager for that connection.
     */
    private static final Map<XMPPConnection, GroupChatManager> instances = new WeakHashMap<XMPPConnection, GroupChatManager>();

    public Map<Integer, Room> roomsById = Collections.synchronizedMap(new HashMap<Integer, Room>());
    public Set<RoomCreationListener> roomListeners = new CopyOnWriteArraySet<RoomCreationListener>();
    /**
     * Called for every accepted message after the target room's own listeners; the set starts
     * empty.
     */
    private Set<StanzaMessageListener> messageListeners;

    private GroupChatManager(XMPPConnection connection) {
        super(connection);
        messageListeners = new CopyOnWriteArraySet<StanzaMessageListener>();

        StanzaFilter filter = new StanzaFilter() {
            @Override
            public boolean accept(Stanza stanza) {

                if (!(stanza instanceof Message)) {
                    return false;
                }
                Message message = (Message) stanza;

                if (!message.getType().equals(Message.Type.headline)) {
                    return false;
                }
                // The extension is looked up by element extraParams in the jabber:client
                // namespace, and stanzas without it are rejected.
                QBChatMessageExtension qbChatMessageExtension = (QBChatMessageExtension) message.getExtension("extraParams", "jabber:client");
                if (null == qbChatMessageExtension) {
                    return false;
                }
                Object moduleIdentifier = qbChatMessageExtension.getProperty("moduleIdentifier");
                // Calling equals on the literal means a missing or non-string moduleIdentifier
                // property yields false instead of throwing.
                if ("WebRTCVideoChat".equals(moduleIdentifier)) {
                    return true;
                }
                return false;
            }
        };

        connection.addSyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza packet) {
                DebugLog.log("syncStanzaListener in " + tagName);
                // Because the filter passes only Message stanzas, this cast cannot fail for any
                // stanza this listener receives.
                final Message message = (Message) packet;
                int from = ChatJids.parseUserId(message.getFrom());

                // An unknown sender gets a new Room with individual set to false, which also
                // notifies roomListeners; a null sender yields no room and the stanza is dropped.
                Room target = getRoom(from);
                if (target == null) {
                    String userJid = message.getFrom();
                    target = userJid == null ? null : createRoom(ChatJids.parseUserId(userJid), false);
                }
                if (target == null) {
                    return;
                }

                Iterator<StanzaMessageListener> iterator = target.listeners.iterator();
                while (iterator.hasNext()) {
                    StanzaMessageListener listener = iterator.next();
                    listener.processMessage(message);
                }
                iterator = messageListeners.iterator();
                while (iterator.hasNext()) {
                    StanzaMessageListener listener = iterator.next();
                    listener.processMessage(message);
                }
            }
        }, filter);
        instances.put(connection, this);
    }

    /**
     * Synchronized so two threads asking for the same connection cannot build two managers, each
     * of which would register its own stanza listener.
     */
    static synchronized GroupChatManager getInstance(XMPPConnection connection) {
        GroupChatManager chatManager = instances.get(connection);
        if (null == chatManager) {
            chatManager = new GroupChatManager(connection);
        }
        return chatManager;
    }

    public final Room getRoom(int roomId) {
        return roomsById.get(roomId);
    }

    /**
     * Replaces any room stored under this id. Creation listeners are called on the caller's thread
     * with individual passed through unchanged.
     */
    public final Room createRoom(int roomId, boolean individual) {
        final Room room = new Room(this, roomId);
        // Any existing room under the same id is dropped from the map, together with the listeners
        // it held.
        roomsById.put(roomId, room);
        Iterator<RoomCreationListener> iterator = roomListeners.iterator();
        while (iterator.hasNext()) {
            RoomCreationListener target = iterator.next();
            target.roomCreated(room, individual);
        }
        return room;
    }


    public final void sendMessage(Message message) throws SmackException.NotConnectedException {
        // Only a stanza with no sender gets the connection's current user as from; an explicit
        // from is kept.
        if (message.getFrom() == null) {
            message.setFrom(getConnection().getUser());
        }
        getConnection().sendStanza(message);

    }

}
