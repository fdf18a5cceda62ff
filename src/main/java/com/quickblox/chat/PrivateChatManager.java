/*
 * Keeps one manager per XMPP connection and maps user ids to PrivateChat objects. Incoming
 * chat-type messages, and error messages whose sender has no MUC suffix, go to
 * processIncomingStanza. That method finds or creates the chat for the sender and records any
 * dialog id. It then posts at most one notification to ChatSession.handler: an error, a typing
 * change or a message, with received and displayed markers dropped. deliverMessage addresses and
 * types outgoing messages, and read, delivered and typing stanzas go through ChatStatusSender.
 */
package com.quickblox.chat;

import com.quickblox.chat.model.QBChatMarkersExtension;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.logging.DebugLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.carbons.packet.CarbonExtension;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;

/**
 * This class is able to manage {@link PrivateChat} instances of a connection.
 */
@Deprecated
public final class PrivateChatManager extends AbstractChatManager implements StanzaListener {

    private static final Map<XMPPConnection, PrivateChatManager> instances =
            new WeakHashMap<XMPPConnection, PrivateChatManager>();
    /**
     * Synchronized so listener threads and callers can use it concurrently; it is keyed by the
     * other user's id.
     */
    private Map<Integer, PrivateChat> privateChats;
    Set<Object> listeners;
    /**
     * Its methods are static helpers that take the connection as an argument, so this instance
     * carries no state.
     */
    protected ChatStatusSender statusSender;


    private PrivateChatManager(XMPPConnection connection) {
        super(connection);
        privateChats = Collections.synchronizedMap(new HashMap<Integer, PrivateChat>());
        listeners = new CopyOnWriteArraySet<Object>();

        StanzaFilter filter = MessageTypeFilter.CHAT;

        // Chat-type messages are handled synchronously, in the order they arrive.
        connection.addSyncStanzaListener(new StanzaListener() {
            public void processPacket(Stanza packet) {
                processIncomingStanza(packet);
            }
        }, filter);

        // Error messages arrive on the async listener; those from MUC addresses are skipped so a
        // group error does not create a private chat.
        connection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processPacket(Stanza packet) {
                if (!ChatJids.INSTANCE.containsMucSuffix(packet.getFrom())) {
                    processIncomingStanza(packet);
                }
            }
        }, MessageTypeFilter.ERROR);

        instances.put(connection, this);
        statusSender = new ChatStatusSender();
    }

    /**
     * Synchronized so concurrent callers for one connection share one manager and the stanza
     * listeners are registered only once.
     */
    static synchronized PrivateChatManager getInstance(XMPPConnection connection) {
        PrivateChatManager chatManager = instances.get(connection);
        if (null == chatManager) {
            chatManager = new PrivateChatManager(connection);
        }
        return chatManager;
    }

    public final PrivateChat getPrivateChat(int recipient) {
        return privateChats.get(recipient);
    }

    public final PrivateChat createPrivateChat(int recipient, boolean individual) {
        final PrivateChat chat = new PrivateChat(this, recipient);
        // Any chat already stored for this recipient is replaced, along with its listeners.
        privateChats.put(recipient, chat);
        ChatSession.handler.post(new Runnable() {
            public void run() {
                for (Object listener : Collections.unmodifiableCollection(listeners)) {
                }
            }
        });
        return chat;
    }

    /**
     * Sends the read form of the receipt; sendDeliveredStatus below sends the delivered form.
     */
    protected final void sendReadStatus(QBChatMessage message) throws SmackException.NotConnectedException {
        statusSender.sendReadStatus(getConnection(), message);
    }

    @Override
    protected final void deliverMessage(QBChatMessage message, AbstractChat holder) throws SmackException.NotConnectedException {
        PrivateChat chat = (PrivateChat) holder;
        Message smackMessage = message.getSmackMessage();
        smackMessage.setTo(ChatJids.INSTANCE.getUserJid(chat.recipientId));
        smackMessage.setType(Message.Type.chat);
        DebugLog.log("QBPrivateChatManager, sending a message with id " + message.getId());
        getConnection().sendStanza(smackMessage);
        // afterMessageSent runs only when sendStanza returned without throwing.
        afterMessageSent(smackMessage, message);
    }

    final void sendChatState(String jid, Message.Type type, ChatState newState) throws SmackException.NotConnectedException {
        statusSender.sendTypingStatus(getConnection(), jid, type, newState);
    }

    protected final void processIncomingStanza(Stanza packet) {
        // The cast holds because both registered filters pass only message stanzas.
        final Message message = (Message) packet;
        PrivateChat chat = getPrivateChat(ChatJids.parseUserId(message.getFrom()));
        // An unknown sender gets a new chat with individual set to false; a null sender leaves no
        // chat and the stanza is dropped.
        if (chat == null) {
            String userJid = message.getFrom();
            chat = userJid == null ? null : createPrivateChat(ChatJids.parseUserId(userJid), false);
        }
        if (chat == null) {
            return;
        }
        final PrivateChat target = chat;
        final QBChatMessage chatMessage = new QBChatMessage(message);
        // Only a non-null dialog id overwrites the chat's stored one.
        if (chatMessage.getDialogId() != null) {
            chat.dialogId = chatMessage.getDialogId();
        }
        // Error messages are passed on with the error flag true and skip every later check.
        if (message.getType() == Message.Type.error) {
            ChatSession.handler.post(new Runnable() {
                public void run() {
                    target.notifyMessage(target, message, true);
                }
            });
            return;
        }
        ChatStateExtension extension = (ChatStateExtension) message.getExtension("http://jabber.org/protocol/chatstates");
        if (extension != null) {
            // The extension's element name picks the enum constant, so composing gives
            // ChatState.composing; a name with no matching constant makes valueOf throw
            // IllegalArgumentException.
            final ChatState state = ChatState.valueOf(extension.getElementName());
            final Integer userId = ChatJids.parseUserId(message.getFrom());
            ChatSession.handler.post(new Runnable() {
                public void run() {
                    target.notifyTyping(target, state, userId);
                }
            });
            // A chat-state message only notifies typing listeners and never reaches the message
            // listeners.
            return;
        }
        final QBChatMarkersExtension markersExtension = (QBChatMarkersExtension) message.getExtension("urn:xmpp:chat-markers:0");
        if (markersExtension != null) {
            QBChatMarkersExtension.ChatMarker chatMarker = markersExtension.getMarker();
            if (chatMarker == QBChatMarkersExtension.ChatMarker.markable) {
                // A delivered receipt is sent automatically only for a markable message that is
                // addressed to the current user, sent by someone else, and arrives while
                // autoMarkDelivered is on. The message is still delivered to listeners below.
                final Integer recipientId = ChatJids.parseUserId(message.getTo());
                final Integer senderId = ChatJids.parseUserId(message.getFrom());
                final Integer myId = ChatSession.getInstance().currentUser.getId();

                if (recipientId.equals(myId)) {
                    if (!senderId.equals(myId)) {
                        if (ChatSession.getInstance().autoMarkDelivered) {
                            try {

                                statusSender.sendDeliveredStatusForMessage(chat.manager.getConnection(), message);

                            } catch (SmackException.NotConnectedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else if (chatMarker == QBChatMarkersExtension.ChatMarker.received) {
                // Received and displayed markers end processing here, so no message notification
                // is posted for them.
                return;
            } else if (chatMarker == QBChatMarkersExtension.ChatMarker.displayed) {
                return;
            }
        }


        // For a carbon, sent or received, the forwarded inner message is delivered. Any other
        // message is delivered as it is.
        CarbonExtension carbonExtension = (CarbonExtension) message.getExtension("urn:xmpp:carbons:2");
        final Message forwardedMessage = (carbonExtension != null)
                ? (Message) carbonExtension.getForwarded().getForwardedPacket() : message;

        // Listener calls are posted to ChatSession.handler rather than made on the thread that
        // received the stanza.
        ChatSession.handler.post(new Runnable() {
            public void run() {
                target.notifyMessage(target, forwardedMessage, false);
            }
        });
    }

    final void sendDeliveredStatus(QBChatMessage chatMessage) throws SmackException.NotConnectedException {
        // Sends the delivered form of the receipt; a send failure reaches the caller.
        statusSender.sendDeliveredStatus(getConnection(), chatMessage);
    }

    @Override
    protected final AbstractChat findHolder(Message message) {
        // The holder of an outgoing message is the chat stored under its recipient's user id, or
        // null if there is none.
        return privateChats.get(ChatJids.parseUserId(message.getTo()));
    }
}
