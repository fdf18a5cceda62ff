// Stand-in for the chat/video-call cloud SDK (not served): the in-process chat service session
// (settings, the callback handler on the main looper, the send executor, logging in: over XMPP, or
// in process against the cloud service stand-in's stored users).
package com.quickblox.chat;

import android.os.Handler;
import android.os.Looper;

import com.quickblox.chat.config.tcp.TcpConnectionProvider;
import com.quickblox.chat.sasl.PlainFastSaslMechanism;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.ErrorMessageException;
import com.quickblox.core.exception.ResponseException;
import com.quickblox.core.helper.CallbackHelper;
import com.quickblox.core.rest.LocalCloudService;
import com.quickblox.users.model.QBUser;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public final class ChatSession {
    /** Every callback of the chat pieces runs here. */
    public static final Handler handler = new Handler(Looper.getMainLooper());
    /** Milliseconds a tracked message may wait for its echo before it counts as failed. */
    static long messageTimeout = 20000;
    private static ChatSession instance;

    public final ThreadPoolExecutor taskExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());
    public boolean messageDeliveryEnabled = true;
    public boolean autoMarkDelivered = true;
    public boolean reconnectionAllowed = true;
    public final Set<ConnectionListener> connectionListeners = new CopyOnWriteArraySet<ConnectionListener>();
    public QBUser currentUser;
    AbstractXMPPConnection connection;
    private volatile boolean signedIn;
    final ReconnectionManager reconnectionManager = new ReconnectionManager();

    public static synchronized ChatSession getInstance() {
        if (instance == null) {
            instance = new ChatSession();
        }
        return instance;
    }

    public static long getMessageTimeout() {
        return messageTimeout;
    }

    public boolean isLoggedIn() {
        return signedIn || (connection != null && connection.isAuthenticated());
    }

    /**
     * Logs the user in within this process when the cloud service has that login and password
     * (currentUser becomes the user, with its stored id); else onError with 401. The callback runs on
     * the handler.
     */
    public void login(final QBUser user, final QBEntityCallback<Void> callback) {
        Integer id = LocalCloudService.getInstance().findUserId(user.getLogin(), user.getPassword());
        if (id == null) {
            handler.post(() -> CallbackHelper.error(new ResponseException("Unauthorized", 401), callback));
            return;
        }
        user.setId(id);
        currentUser = user;
        signedIn = true;
        notifySuccess(callback);
    }

    /** Connects (a TCP connection to the configured chat host at first) and logs currentUser in. */
    public synchronized void login() throws XMPPException, SmackException, IOException {
        if (connection == null) {
            SASLAuthentication.registerSASLMechanism(new PlainFastSaslMechanism());
            connection = new TcpConnectionProvider().getConnection();
            connection.addConnectionListener(reconnectionManager);
        }
        if (!connection.isConnected()) {
            connection.connect();
        }
        if (!connection.isAuthenticated()) {
            connection.login(ChatJids.buildUserJid(currentUser), currentUser.getPassword());
        }
    }

    public static void notifySuccess(final QBEntityCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                CallbackHelper.success(callback);
            }
        });
    }

    public static void notifyError(final QBEntityCallback callback, final String error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                CallbackHelper.error(new ErrorMessageException(error), callback);
            }
        });
    }

    /** Stops reconnecting, closes the connection and forgets this session. */
    public void destroy() {
        reconnectionAllowed = false;
        signedIn = false;
        if (connection != null) {
            connection.disconnect();
        }
        taskExecutor.shutdownNow();
        reconnectionManager.reconnectExecutor.shutdownNow();
        synchronized (ChatSession.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
