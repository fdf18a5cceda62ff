/*
 * Base for chat implementations that passes incoming XMPP messages and chat states to registered
 * listeners and runs outgoing sends off the caller's thread. Subclasses supply the listener
 * collections and the blocking send methods. Each inner task stores its arguments, submits itself
 * to the given executor, calls one of those blocking methods, then reports success or the
 * exception text through the session handler.
 */
package com.quickblox.chat;

import com.quickblox.chat.exception.ChatErrorException;
import com.quickblox.chat.listeners.MessageListener;
import com.quickblox.chat.listeners.MessageStatusListener;
import com.quickblox.chat.listeners.TypingListener;
import com.quickblox.chat.task.SendTask;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.ErrorMessageException;
import com.quickblox.core.helper.CallbackHelper;

import java.util.Collection;
import java.util.concurrent.ThreadPoolExecutor;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.chatstates.ChatState;

public abstract class AbstractChat<C extends Chat> implements Chat<C> {

    public abstract Collection<TypingListener<C>> getTypingListeners();

    public abstract Collection<MessageStatusListener<C>> getConnectionListeners();

    public abstract void addConnectionListener(MessageStatusListener<C> listener);

    /**
     * The isError flag picks which listener method runs. Every listener gets its own QBChatMessage
     * built from the same stanza, and on error also a ChatErrorException wrapping the stanza's
     * error.
     */
    protected final void notifyMessage(C chat, Message message, boolean isError) {
        if (isError) {
            for (MessageListener<C> l : getMessageListeners()) {
                l.processError(chat, new ChatErrorException(message.getError()), new QBChatMessage(message));
            }
        } else {
            for (MessageListener<C> l : getMessageListeners()) {
                l.processMessage(chat, new QBChatMessage(message));
            }
        }
    }

    protected final void notifyTyping(C chat, ChatState state, Integer userId) {
        // Only paused and composing are turned into listener calls; any other chat state reaches
        // no listener.
        if (state == ChatState.paused) {
            for (TypingListener<C> sl : getTypingListeners()) {
                sl.processUserStopTyping(chat, userId);
            }
        } else if (state == ChatState.composing) {
            for (TypingListener<C> sl : getTypingListeners()) {
                sl.processUserIsTyping(chat, userId);
            }
        }
    }

    /**
     * Posted to ChatSession.handler so callbacks run on that handler's thread, not on the
     * executor thread that sent the stanza.
     */
    protected final void notifySuccess(final QBEntityCallback callback) {
        ChatSession.handler.post(new Runnable() {
            @Override
            public final void run() {
                CallbackHelper.success(callback);
            }
        });
    }

    /**
     * Posts through the same handler as notifySuccess, so error callbacks run on the same thread
     * as success callbacks; the text is wrapped in an ErrorMessageException.
     */
    protected final void notifyError(final QBEntityCallback callback, final String error) {
        ChatSession.handler.post(new Runnable() {
            @Override
            public final void run() {
                CallbackHelper.error(new ErrorMessageException(error), callback);
            }
        });
    }

    /**
     * Sends one chat message in the background; it submits itself from the constructor, so
     * creating the object is enough to start it.
     */
    protected final class MessageSendTask extends SendTask {

        private final QBChatMessage message;
        private final QBEntityCallback callback;

        MessageSendTask(QBChatMessage message, QBEntityCallback callback, ThreadPoolExecutor executor) {
            super(executor);

            this.message = message;
            this.callback = callback;

            // Called last, after every field is assigned, so the task cannot start with unset
            // fields.
            submit();
        }

        @Override
        public final void performTask() {
            try {
                sendMessage(message);
                // Reached only if sendMessage returned without throwing, so success is never
                // reported for a send that threw.
                notifySuccess(callback);
            } catch (SmackException.NotConnectedException e) {
                // The exception may carry no message; the fixed text keeps the callback from
                // receiving a null error string.
                String error = e.getMessage() != null ? e.getMessage() : "Error occurred while sending message";
                notifyError(callback, error);
            }
        }
    }

    protected final class TypingSendTask extends SendTask {

        /**
         * True sends a typing-started notification, false a typing-stopped one.
         */
        private final boolean typing;
        private final QBEntityCallback callback;

        TypingSendTask(boolean typing, QBEntityCallback callback, ThreadPoolExecutor executor) {
            super(executor);

            this.typing = typing;
            this.callback = callback;

            submit();
        }

        @Override
        public final void performTask() {
            try {
                if (typing) {
                    sendTypingStarted();
                } else {
                    sendTypingStopped();
                }

                notifySuccess(callback);
            } catch (XMPPException | SmackException.NotConnectedException e) {
                // Both XMPP and connection failures end here; other exceptions are not caught by
                // this task.
                String error = e.getMessage() != null ? e.getMessage() : "Error occurred while sending typing notification";
                notifyError(callback, error);
            }
        }
    }

    protected final class StatusSendTask extends SendTask {

        /**
         * True sends a read receipt for the message, false a delivered receipt; both report
         * through the same callback.
         */
        private final boolean readStatus;
        private final QBChatMessage message;
        private final QBEntityCallback callback;

        StatusSendTask(boolean readStatus, QBChatMessage message, QBEntityCallback callback, ThreadPoolExecutor executor) {
            super(executor);

            this.readStatus = readStatus;
            this.message = message;
            this.callback = callback;

            submit();
        }

        @Override
        public final void performTask() {
            try {
                if (readStatus) {
                    sendReadStatus(message);
                } else {
                    sendDeliveredStatus(message);
                }

                notifySuccess(callback);
            } catch (XMPPException | SmackException.NotConnectedException e) {
                String error = e.getMessage() != null ? e.getMessage() : "Error occurred while sending status message";
                notifyError(callback, error);
            }
        }
    }
}
