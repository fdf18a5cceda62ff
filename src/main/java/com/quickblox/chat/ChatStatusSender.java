/*
 * Builds read, delivered and typing stanzas through QBChatMessage's builder methods and sends them
 * on whatever connection the caller passes in. The class keeps no state, and all its methods are
 * static helpers that PrivateChatManager calls. One builder makes both read and delivered
 * receipts, and its first flag tells them apart: false for read, true for delivered.
 */
package com.quickblox.chat;

import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBChatMessageExtension;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.chatstates.ChatState;

public final class ChatStatusSender {

    @SuppressWarnings("UnusedParameters")
    static void sendReadStatus(XMPPConnection xmppConnection, QBChatMessage qbChatMessage) throws SmackException.NotConnectedException {
        // The receipt takes the original message's sender id, message id and dialog id, so it
        // refers back to that message.
        sendReadStatusTo(xmppConnection, qbChatMessage.getSenderId(), qbChatMessage.getId(), qbChatMessage.getDialogId());
    }

    private static void sendReadStatusTo(XMPPConnection xmppConnection, Integer senderId, String id, String dialogId) throws SmackException.NotConnectedException {
        xmppConnection.sendStanza(
                QBChatMessage.buildDeliveredOrReadStatusMessage(false, senderId, id, dialogId));
    }

    /**
     * The stanza is addressed to userJid with the given message type and carries newState, for
     * example composing or paused.
     */
    static void sendTypingStatus(XMPPConnection xmppConnection, String userJid, Message.Type messageType, ChatState newState) throws SmackException.NotConnectedException {
        xmppConnection.sendStanza(QBChatMessage.buildTypingStatusMessage(userJid, messageType, newState));
    }

    /**
     * Builds a delivered status (the flag true) for an incoming stanza. The sender id comes from the user
     * part of "from" when it contains the chat domain, otherwise from its resource. A null "from"
     * leaves it null.
     */
    static void sendDeliveredStatusForMessage(XMPPConnection connection, Message stanza) throws SmackException.NotConnectedException {
        String senderJid = stanza.getFrom();
        Integer senderId = null;
        if (senderJid != null) {
            if (ChatJids.INSTANCE.containsAtDomain(senderJid)) {
                senderId = ChatJids.parseUserId(senderJid);
            } else {
                senderId = ChatJids.parseResourceId(senderJid);
            }
        }
        // The dialog id comes from the dialog_id property of the extraParams extension; if the
        // extension or its properties are missing, the receipt is built with a null dialog id.
        QBChatMessageExtension qbChatMessageExtension = (QBChatMessageExtension) stanza.getExtension("extraParams", "jabber:client");
        String dialogId = null;
        if (null != qbChatMessageExtension && qbChatMessageExtension.getProperties() != null) {
            dialogId = (String) qbChatMessageExtension.getProperties().get("dialog_id");
        }
        Message statusMessageStanza = QBChatMessage.buildDeliveredOrReadStatusMessage(true, senderId, stanza.getStanzaId(), dialogId);
        // A failed send is caught and printed here, so unlike sendDeliveredStatus this method does
        // not pass it on to its caller.
        try {
            connection.sendStanza(statusMessageStanza);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same delivered status, built from a message model. A send failure is passed to the caller.
     */
    static void sendDeliveredStatus(XMPPConnection connection, QBChatMessage chatMessage) throws SmackException.NotConnectedException {
        Message msgStanza = QBChatMessage.buildDeliveredOrReadStatusMessage(
                true, chatMessage.getSenderId(), chatMessage.getId(),
                chatMessage.getDialogId());

        connection.sendStanza(msgStanza);
    }
}
