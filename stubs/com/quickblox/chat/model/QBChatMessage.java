// Stand-in for the chat/video-call cloud SDK (not served): a chat message over a Smack Message;
// its properties (dialog id among them) travel in the "extraParams" extension.
package com.quickblox.chat.model;

import com.quickblox.chat.ChatJids;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;

public class QBChatMessage {
    private final Message message;
    private Integer senderId;

    public QBChatMessage() {
        this(new Message());
    }

    /** The sender is the user part of "from" in the chat domain, else its resource (rooms). */
    public QBChatMessage(Message message) {
        this.message = message;
        String from = message.getFrom();
        if (from != null) {
            senderId = ChatJids.INSTANCE.containsAtDomain(from) ? ChatJids.parseUserId(from) : ChatJids.parseResourceId(from);
        }
    }

    public Message getSmackMessage() {
        return message;
    }

    public String getId() {
        return message.getStanzaId();
    }

    public Integer getSenderId() {
        return senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    public Object getProperty(String name) {
        QBChatMessageExtension extension = extension();
        return extension == null ? null : extension.getProperty(name);
    }

    public void setProperty(String name, Object value) {
        QBChatMessageExtension extension = extension();
        if (extension == null && value != null) {
            extension = new QBChatMessageExtension();
            message.addExtension(extension);
        }
        if (extension != null) {
            extension.setProperty(name, value);
        }
    }

    public String getDialogId() {
        Object dialogId = getProperty("dialog_id");
        return dialogId == null ? null : String.valueOf(dialogId);
    }

    public void setDialogId(String dialogId) {
        setProperty("dialog_id", dialogId);
    }

    private QBChatMessageExtension extension() {
        return (QBChatMessageExtension) message.getExtension("extraParams", "jabber:client");
    }

    /**
     * A "received" marker when delivered is true, else "displayed" (read), naming message id, sent
     * as a chat message to the sender's JID.
     */
    public static Message buildDeliveredOrReadStatusMessage(boolean delivered, Integer senderId, String id, String dialogId) {
        QBChatMessage status = new QBChatMessage(new Message(senderId == null ? null
                : ChatJids.INSTANCE.getUserJid(senderId), Message.Type.chat));
        status.message.addExtension(new QBChatMarkersExtension(delivered
                ? QBChatMarkersExtension.ChatMarker.received : QBChatMarkersExtension.ChatMarker.displayed, id));
        status.setDialogId(dialogId);
        return status.message;
    }

    public static Message buildTypingStatusMessage(String jid, Message.Type type, ChatState state) {
        Message typing = new Message(jid, type);
        typing.addExtension(new ChatStateExtension(state));
        return typing;
    }
}
