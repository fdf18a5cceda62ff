/*
 * A one-to-one chat with a single recipient user id that hands all sending to its
 * PrivateChatManager. Message, read, delivered and typing sends each come in two forms. The
 * blocking form calls the manager directly, and the async form builds a task object with
 * ChatSession's taskExecutor and the caller's callback. Read and delivered receipts fill in a
 * missing sender id with recipientId and require a message id. Typing sends carry the composing or
 * paused chat state to the recipient's JID.
 */
package com.quickblox.chat;

import com.quickblox.chat.listeners.MessageStatusListener;
import com.quickblox.chat.listeners.MessageListener;
import com.quickblox.chat.listeners.TypingListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.chatstates.ChatState;

/**
 * One-to-one chat identified by recipientId. Stanzas go out through the owning manager held in
 * manager. Listener sets are copy-on-write, so they can be iterated while listeners are being
 * added.
 */
@Deprecated
public final class PrivateChat extends AbstractChat<PrivateChat> {

    /**
     * Latest dialog id seen for this chat, updated by sendMessage and by PrivateChatManager when
     * an incoming message carries one; it stays null until then.
     */
    String dialogId;
    PrivateChatManager manager;
    int recipientId;
    private final Set<MessageListener<PrivateChat>> messageListeners = new CopyOnWriteArraySet<MessageListener<PrivateChat>>();
    private final Set<TypingListener<PrivateChat>> typingListeners = new CopyOnWriteArraySet<TypingListener<PrivateChat>>();
    private Set<MessageStatusListener<PrivateChat>> connectionListeners = new CopyOnWriteArraySet<MessageStatusListener<PrivateChat>>();

    PrivateChat(PrivateChatManager manager, int recipientId) {
        this.manager = manager;
        this.recipientId = recipientId;
    }

    @Override
    public final void sendMessage(QBChatMessage chatMessage) throws SmackException.NotConnectedException {
        // The dialog_id property takes precedence over getDialogId, and any non-null value is
        // stored as text, so an Integer 42 becomes "42"; if both are null, dialogId stays as it
        // was.
        Object messageDialogId = chatMessage.getProperty("dialog_id");

        if (messageDialogId == null) {
            messageDialogId = chatMessage.getDialogId();
        }

        if (messageDialogId != null) {
            this.dialogId = String.valueOf(messageDialogId);
        }
        // This chat is passed as the holder, and the manager's deliverMessage casts it back to
        // PrivateChat to address the stanza to recipientId.
        manager.sendWithHolder(chatMessage, this);
    }

    @Override
    public final void sendMessageAsync(QBChatMessage chatMessage, QBEntityCallback<Void> callback) {
        new MessageSendTask(chatMessage, callback, ChatSession.getInstance().taskExecutor);
    }

    @Override
    public final void sendReadStatus(QBChatMessage readStatusMessage) throws XMPPException, SmackException.NotConnectedException, IllegalStateException {

        Integer senderId = readStatusMessage.getSenderId();

        // A missing sender id is filled with recipientId on the caller's own message object,
        // before the id check below.
        if (senderId == null) {
            readStatusMessage.setSenderId(recipientId);
        }

        String id = readStatusMessage.getId();

        // A message without an id throws IllegalStateException, though by then its sender id may
        // already have been set.
        if (id == null) {
            throw new IllegalStateException("Id is null");
        }

        // The manager hands this to ChatStatusSender, which builds the receipt with the read flag
        // false.
        manager.sendReadStatus(readStatusMessage);
    }

    @Override
    public final void sendReadStatusAsync(QBChatMessage readStatusMessage, QBEntityCallback<Void> callback) {
        // Here true selects the read receipt, while sendDeliveredStatusAsync passes false.
        new StatusSendTask(true, readStatusMessage, callback, ChatSession.getInstance().taskExecutor);
    }

    @Override
    public final void sendDeliveredStatus(QBChatMessage deliveredStatusMessage) throws XMPPException,
            SmackException.NotConnectedException, IllegalStateException {

        Integer senderId = deliveredStatusMessage.getSenderId();

        if (senderId == null) {
            deliveredStatusMessage.setSenderId(recipientId);
        }

        String id = deliveredStatusMessage.getId();

        if (id == null) {
            throw new IllegalStateException("Id is null");
        }

        manager.sendDeliveredStatus(deliveredStatusMessage);
    }

    @Override
    public final void sendDeliveredStatusAsync(QBChatMessage deliveredStatusMessage, QBEntityCallback<Void> callback) {
        new StatusSendTask(false, deliveredStatusMessage, callback, ChatSession.getInstance().taskExecutor);
    }

    @Override
    public final void sendTypingStarted(
    ) throws XMPPException, SmackException.NotConnectedException {
        // The composing state goes to the recipient's user JID as a chat-type message;
        // sendTypingStopped sends paused the same way.
        manager.sendChatState(ChatJids.INSTANCE.getUserJid(recipientId), Message.Type.chat, ChatState.composing);
    }

    @Override
    public final void sendTypingStartedAsync(QBEntityCallback<Void> qbEntityCallback) {
        // Here true asks the task to send typing started, while sendTypingStoppedAsync passes
        // false.
        new TypingSendTask(true, qbEntityCallback, ChatSession.getInstance().taskExecutor);
    }

    @Override
    public final void sendTypingStopped() throws XMPPException, SmackException.NotConnectedException {
        manager.sendChatState(ChatJids.INSTANCE.getUserJid(recipientId), Message.Type.chat, ChatState.paused);
    }

    @Override
    public final void sendTypingStoppedAsync(QBEntityCallback<Void> qbEntityCallback) {
        new TypingSendTask(false, qbEntityCallback, ChatSession.getInstance().taskExecutor);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void addMessageListener(MessageListener<PrivateChat> messageListener) {
        // Null listeners are ignored, and adding the same listener twice keeps one entry because
        // the set holds each element once.
        if (messageListener == null) {
            return;
        }
        messageListeners.add(messageListener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void addTypingListener(TypingListener<PrivateChat> typingListener) {
        if (typingListener == null) {
            return;
        }
        typingListeners.add(typingListener);
    }

    @Override
    public final void addConnectionListener(MessageStatusListener<PrivateChat> connectionListener) {
        if (connectionListener == null) {
            return;
        }
        connectionListeners.add(connectionListener);
    }

    @Override
    public final Collection<MessageListener<PrivateChat>> getMessageListeners() {
        // The returned collection is a read-only view over the live set, so listeners added later
        // show up in it.
        return Collections.unmodifiableCollection(messageListeners);
    }

    @Override
    public final Collection<TypingListener<PrivateChat>> getTypingListeners() {
        return Collections.unmodifiableCollection(typingListeners);
    }

    @Override
    public final Collection<MessageStatusListener<PrivateChat>> getConnectionListeners() {
        return Collections.unmodifiableCollection(connectionListeners);
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality depends only on recipientId, so two chats for the same user are equal whatever
        // their manager or dialogId.
        return obj instanceof PrivateChat
                && recipientId == ((PrivateChat) obj).recipientId;
    }
}
