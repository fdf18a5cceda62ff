package com.quickblox.chat;

import com.quickblox.chat.listeners.TypingListener;
import com.quickblox.chat.listeners.MessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;

import java.util.Collection;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

/**
 * C is the concrete chat type, so listeners receive the same chat type they were registered on.
 */
public interface Chat<C extends Chat> {

    /**
     * Blocking send. It throws if the connection is not established.
     */
    void sendMessage(QBChatMessage message) throws SmackException.NotConnectedException;

    /**
     * Non-blocking variant. The outcome is reported through the callback instead of an exception.
     */
    void sendMessageAsync(QBChatMessage message, QBEntityCallback<Void> callback);

    /**
     * The listener receives incoming messages and errors for this chat.
     */
    void addMessageListener(MessageListener<C> listener);

    /**
     * Implementations notify every listener in this collection for each message.
     */
    Collection<MessageListener<C>> getMessageListeners();

    /**
     * The listener receives typing started and stopped events for this chat.
     */
    void addTypingListener(TypingListener<C> listener);

    /**
     * Mark message as read
     * @param message message
     */
    void sendReadStatus(QBChatMessage message) throws XMPPException, SmackException.NotConnectedException;

    /**
     * Mark message as read. This method is asynchronous.
     */
    void sendReadStatusAsync(QBChatMessage message, QBEntityCallback<Void> callback);

    /**
     * Mark message as delivered
     * @param message message
     */
    void sendDeliveredStatus(QBChatMessage message) throws XMPPException, SmackException.NotConnectedException;

    /**
     * Mark message as delivered. This method is asynchronous.
     */
    void sendDeliveredStatusAsync(QBChatMessage message, QBEntityCallback<Void> callback);

    /**
     * Send typing started notification
     * @param callback a callback to handle notification
     */
    void sendTypingStartedAsync(QBEntityCallback<Void> callback);

    /**
     * Send typing started notification
     */
    void sendTypingStarted() throws XMPPException, SmackException.NotConnectedException;

    /**
     * Send typing stopped notification
     * @param callback a callback to handle notification
     */
    void sendTypingStoppedAsync(QBEntityCallback<Void> callback);

    /**
     * Send typing stopped notification
     */
    void sendTypingStopped() throws XMPPException, SmackException.NotConnectedException;
}
