/*
 * Restarts login after the XMPP connection drops with an error or the network becomes available
 * again. Each trigger checks shouldReconnect, cancels any running attempt and submits a fresh
 * ReconnectTask to a single-thread executor. The task repeatedly waits a growing delay, reporting
 * each remaining second to the session's connection listeners. It then calls ChatSession.login and
 * reports failures through reconnectionFailed. It stops once the session is logged in, the
 * connection was closed normally, reconnection is disallowed, or its thread is interrupted.
 */
package com.quickblox.chat;

import com.quickblox.core.logging.DebugLog;

import java.util.Collections;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;

public final class ReconnectionManager extends AbstractConnectionListener implements NetworkMonitor.NetworkListener {

    ReconnectionManager() {
    }

    /**
     * With a single thread, a newly submitted task waits until the cancelled one has left its
     * loop.
     */
    ExecutorService reconnectExecutor = Executors.newSingleThreadExecutor();

    private Future<?> reconnectFuture;

    /**
     * Volatile because connection callbacks write it and the reconnect thread reads it.
     */
    private volatile boolean connectionClosed = false;

    protected static void notifyReconnectionFailed(Exception ex) {
        if (ChatSession.getInstance().reconnectionAllowed) {
            for (Object connectionListener : Collections.unmodifiableCollection(ChatSession.getInstance().connectionListeners)) {
                ConnectionListener listener = (ConnectionListener) connectionListener;
                listener.reconnectionFailed(ex);
            }
        }
    }

    private synchronized void startReconnect() {
        reconnectFuture = reconnectExecutor.submit(new ReconnectTask());
    }

    private synchronized void cancelReconnect() {
        if (reconnectFuture != null) {
            // cancel(true) interrupts the running task, whose loops check the interrupt flag and
            // stop.
            reconnectFuture.cancel(true);
        }
    }

    @Override
    public final void onNetworkChanged(boolean available) {
        DebugLog.log("connectivityChanged to " + available);
        if (shouldReconnect() && available) {
            cancelReconnect();
            startReconnect();
        }
    }

    final boolean shouldReconnect() {
        ChatSession chatSession = ChatSession.getInstance();
        // True only when the connection was not closed normally, the session is not logged in, and
        // reconnection is allowed.
        return !(connectionClosed || chatSession.isLoggedIn() ||
                !chatSession.reconnectionAllowed);
    }

    @Override
    public final void connectionClosed() {
        connectionClosed = true;
    }

    @Override
    public final void connectionClosedOnError(Exception e) {
        // An error close clears any earlier normal close, so reconnection can start again.
        connectionClosed = false;
        if ((e instanceof XMPPException.StreamErrorException)) {
            StreamError streamError = ((XMPPException.StreamErrorException) e).getStreamError();
            // XMPP sends a conflict stream error when another session replaces this one, and no
            // reconnect is started then.
            if (StreamError.Condition.conflict == streamError.getCondition()) {
                return;
            }
        }
        if (shouldReconnect()) {
            cancelReconnect();
            startReconnect();
        }
    }

    final class ReconnectTask implements Runnable {
        /**
         * nextInt(11) gives 0 to 10, so the base delay is 5 to 15 seconds and stays fixed for the
         * life of this task.
         */
        private int reconnectDelay = new Random().nextInt(11) + 5;
        private int attemptCount = 0;

        @Override
        public final void run() {
            int delaySeconds = reconnectDelay;
            DebugLog.log("Starting reconnect");
            while (shouldReconnect() && !Thread.currentThread().isInterrupted()) {
                attemptCount++;

                // Attempts 1 to 7 wait 10 seconds, attempts 8 to 13 wait six times the base, and
                // later ones thirty times the base; with a base of 7 that is 42 and then 210
                // seconds.
                if (attemptCount > 13) {
                    delaySeconds = reconnectDelay * 6 * 5;
                } else if (attemptCount > 7) {
                    delaySeconds = reconnectDelay * 6;
                } else {
                    delaySeconds = 10;
                }

                while (shouldReconnect() && (delaySeconds > 0) && !Thread.currentThread().isInterrupted()) {
                    try {
                        Thread.sleep(1000);
                        delaySeconds--;
                        if (shouldReconnect()) {
                            for (Object connectionListener : Collections.unmodifiableCollection(ChatSession.getInstance().connectionListeners)) {
                                ConnectionListener listener = (ConnectionListener) connectionListener;
                                listener.reconnectingIn(delaySeconds);
                            }
                        }
                    } catch (InterruptedException e) {
                        // Restoring the interrupt flag ends both loops, and the check below
                        // returns before any login.
                        Thread.currentThread().interrupt();
                        notifyReconnectionFailed(e);
                    }
                }
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                try {
                    if (shouldReconnect()) {
                        ChatSession.getInstance().login();
                    }
                } catch (Exception e) {
                    // A failed login is reported, and the loop goes on to the next attempt with
                    // its longer wait.
                    notifyReconnectionFailed(e);
                }
            }
        }
    }
}
