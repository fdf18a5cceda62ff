// Stand-in for the chat/video-call cloud SDK (not served): base of its per-connection managers.
// Not Smack's Manager, which rejects the null connection ChatManagerStub passes.
package com.quickblox.chat;

import java.lang.ref.WeakReference;

import org.jivesoftware.smack.XMPPConnection;

public abstract class ChatManager {
    private final WeakReference<XMPPConnection> connection;

    protected ChatManager(XMPPConnection connection) {
        this.connection = new WeakReference<XMPPConnection>(connection);
    }

    public final XMPPConnection getConnection() {
        return connection.get();
    }
}
