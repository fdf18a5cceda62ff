/*
 * A ChatManager subclass that is built with no connection: its protected constructor passes null
 * to the superclass.
 */
package com.quickblox.chat;

import java.util.Map;
import java.util.WeakHashMap;

import org.jivesoftware.smack.XMPPConnection;

public final class ChatManagerStub extends ChatManager {

    private static final Map<XMPPConnection, ChatManagerStub> instances = new WeakHashMap<XMPPConnection, ChatManagerStub>();

    protected ChatManagerStub() {
        super(null);
    }
}
