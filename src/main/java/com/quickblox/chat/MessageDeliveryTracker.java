/*
 * Tracks outgoing chat messages until the server acknowledges them and then tells the listeners of
 * the owning chat whether each was sent or failed. track stores a message under its stanza id in
 * two maps and schedules a timeout task on a single-thread scheduler. processPacket, as a stanza
 * listener, matches an incoming message by stanza id, cancels its timeout and posts
 * processMessageSent. If the timeout fires first, onMessageTimeout posts processMessageFailed
 * instead. Both paths take the entry out of pendingMessages with an atomic remove, so one tracking
 * of an id yields at most one of the two callbacks. Subclasses supply deliver and findHolder.
 */
package com.quickblox.chat;

import com.quickblox.chat.model.QBChatMessage;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.FlexibleStanzaTypeFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

import com.quickblox.chat.listeners.MessageStatusListener;

@Deprecated
public abstract class MessageDeliveryTracker<CH extends AbstractChat> extends ChatManager
        implements MessageTimeoutHandler, StanzaListener {

    /**
     * Both pending maps are keyed by stanza id, filled together in track and emptied together on
     * acknowledgement or timeout.
     */
    private final Map<String, Message> pendingMessages = new ConcurrentHashMap<>();
    private final Map<String, QBChatMessage> pendingQbMessages = new ConcurrentHashMap<>();
    /**
     * Holds each timeout's future by stanza id; cancelTimeout always removes the entry.
     */
    private final Map<String, Future> timeoutFutures = new ConcurrentHashMap<>();
    /**
     * A single thread, so timeout callbacks run one after another.
     */
    private final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    /**
     * Only messages this filter accepts are tracked; the rest get no sent or failed callback.
     */
    private FlexibleStanzaTypeFilter<Message> stanzaFilter = new ContentMessageFilter();

    public MessageDeliveryTracker(XMPPConnection connection) {
        super(connection);
    }

    /**
     * The future is cancelled only when mayInterruptIfRunning is true; the timeout path passes
     * false because it is running inside that future.
     */
    private void cancelTimeout(String messageId, boolean mayInterruptIfRunning) {
        Future timeoutFuture = timeoutFutures.remove(messageId);
        if (mayInterruptIfRunning && timeoutFuture != null && !timeoutFuture.isCancelled()) {
            timeoutFuture.cancel(true);
        }
    }

    /**
     * Delay is ChatSession.getMessageTimeout() in milliseconds. After close, schedule throws
     * RejectedExecutionException because the executor is shut down.
     */
    private void scheduleTimeout(Message message) {
        MessageTimeoutTask timeoutTask = new MessageTimeoutTask(message, this);
        ScheduledFuture<?> future = scheduler.schedule(timeoutTask, ChatSession.getMessageTimeout(),
                TimeUnit.MILLISECONDS);
        timeoutFutures.put(message.getStanzaId(), future);
    }

    protected abstract void deliver(QBChatMessage message, CH chat) throws SmackException.NotConnectedException;

    /**
     * An id that processPacket has already removed makes this return without reporting anything.
     */
    @Override
    public final synchronized void onMessageTimeout(Message message) {
        cancelTimeout(message.getStanzaId(), false);

        Message pending = pendingMessages.remove(message.getStanzaId());
        if (pending == null) {
            return;
        }
        final QBChatMessage qbMessage = pendingQbMessages.remove(message.getStanzaId());
        if (qbMessage == null) {
            return;
        }
        // With no holder found, the entries are still dropped, but no listener hears of the
        // failure.
        final CH holder = findHolder(pending);
        if (holder != null) {
            final Collection<MessageStatusListener> listeners = holder.getConnectionListeners();
            // Listeners run on ChatSession.handler rather than on the scheduler thread.
            ChatSession.handler.post(new Runnable() {
                @Override
                public void run() {
                    for (MessageStatusListener listener : listeners) {
                        listener.processMessageFailed(holder, qbMessage);
                    }
                }
            });
        }
    }

    /**
     * Does nothing when message delivery is disabled in the session. Both maps are filled before
     * the timeout is scheduled, so the task always finds the entries.
     */
    protected final void track(Message message, QBChatMessage qbMessage) {
        if (!ChatSession.getInstance().messageDeliveryEnabled) {
            return;
        }

        if (stanzaFilter.accept(message)) {
            pendingMessages.put(message.getStanzaId(), message);
            pendingQbMessages.put(message.getStanzaId(), qbMessage);
            scheduleTimeout(message);
        }
    }

    protected abstract CH findHolder(Message message);

    /**
     * Called for every incoming stanza in processPacket; subclasses may override it to match other
     * message types.
     */
    protected StanzaFilter createFilter() {
        return MessageTypeFilter.CHAT;
    }

    protected final void sendWithHolder(QBChatMessage message, CH holder) throws SmackException.NotConnectedException {
        deliver(message, holder);
    }

    /**
     * shutdownNow stops queued timeouts from running, so messages still pending get no callback.
     */
    public final void close() {
        timeoutFutures.clear();
        scheduler.shutdownNow();
    }

    /**
     * A matching incoming message counts as the acknowledgement of the pending message with the
     * same stanza id.
     */
    @Override
    public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
        if (packet instanceof Message && createFilter().accept(packet)) {
            String messageID = ((Message) packet).getStanzaId();
            cancelTimeout(messageID, true);

            Message targetToRemove = pendingMessages.remove(messageID);
            if (targetToRemove != null) {
                final QBChatMessage qbMessage = pendingQbMessages.remove(messageID);
                if (qbMessage != null) {
                    final CH holder = findHolder(targetToRemove);
                    if (holder != null) {
                        final Collection<MessageStatusListener> listeners = holder.getConnectionListeners();
                        ChatSession.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (MessageStatusListener listener : listeners) {
                                    listener.processMessageSent(holder, qbMessage);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    // Reports a timed-out message to its owner, if the owner is still reachable.
    static final class MessageTimeoutTask implements Runnable {
        /**
         * A weak reference, so a scheduled task does not keep the tracker alive; if the tracker
         * has been collected, the timeout is dropped.
         */
        WeakReference<MessageTimeoutHandler> ownerRef;
        private Message message;

        public MessageTimeoutTask(Message message, MessageTimeoutHandler owner) {
            this.message = message;
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public final void run() {
            MessageTimeoutHandler handler = ownerRef.get();
            if (handler != null) {
                handler.onMessageTimeout(message);
            }
        }
    }
}
