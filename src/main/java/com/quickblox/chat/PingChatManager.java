/*
 * Pings the XMPP server and reports the outcome to a callback. pingServer queues a PingTask on
 * Android's AsyncTask.SERIAL_EXECUTOR. The task calls Smack's PingManager.pingMyServer and reports
 * through ChatSession.notifySuccess or notifyError.
 */
package com.quickblox.chat;

import android.os.AsyncTask;

import com.quickblox.chat.task.SendTask;
import com.quickblox.core.QBEntityCallback;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.ping.PingManager;

public final class PingChatManager extends ChatManager {

    final PingManager pingManager;
    public final Executor serialExecutor;

    private static final Map<XMPPConnection, PingChatManager> instances = new WeakHashMap<XMPPConnection, PingChatManager>();

    private PingChatManager(XMPPConnection connection) {
        super(connection);
        // The serial executor runs its tasks one at a time in submission order, so overlapping
        // pingServer calls wait for one another.
        serialExecutor = AsyncTask.SERIAL_EXECUTOR;
        pingManager = PingManager.getInstanceFor(connection);
    }

    static synchronized PingChatManager getInstance(XMPPConnection connection) {
        PingChatManager chatManager = instances.get(connection);
        if(null == chatManager) {
            chatManager = new PingChatManager(connection);
        }
        return chatManager;
    }

    public void pingServer(QBEntityCallback<Void> callback) {
        new PingTask(serialExecutor, callback).submit();
    }

    private final class PingTask extends SendTask {

        final QBEntityCallback callback;

        PingTask(Executor executor, QBEntityCallback callback) {
            super(executor);
            this.callback = callback;
        }

        @Override
        public final void performTask() {
            boolean answered;
            String error;
            try {
                // pingMyServer returns true when the server answered; false means no answer, which
                // leads to the Server is unavailable error below.
                answered = pingManager.pingMyServer();
                error = null;
            } catch (SmackException.NotConnectedException notConnectedException) {
                // Only a missing connection gets its own message, and it is reported through the
                // same error path as an unanswered ping.
                error = "You have not connected";
                answered = false;
            }
            if (answered) {
                ChatSession.notifySuccess(callback);
                return;
            }
            // error is still null only when pingMyServer returned false without throwing.
            if (error == null) {
                error = "Server is unavailable";
            }
            ChatSession.notifyError(callback, error);
        }
    }
}
