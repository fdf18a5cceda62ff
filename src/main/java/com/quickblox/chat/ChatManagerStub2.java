package com.quickblox.chat;

import java.util.Map;
import java.util.WeakHashMap;

import org.jivesoftware.smack.XMPPConnection;

/**
 * A ChatManager tied to no connection. The constructor passes null to the superclass.
 */
public final class ChatManagerStub2 extends ChatManager {

    private static final Map<XMPPConnection, ChatManagerStub2> instances = new WeakHashMap<XMPPConnection, ChatManagerStub2>();

    protected ChatManagerStub2() {
        super(null);
    }
}
