/*
 * A Smack TCP connection built straight from the given configuration, adding no behaviour.
 */
package com.quickblox.chat.config.tcp;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

public final class TcpConnection extends XMPPTCPConnection {
    public TcpConnection(XMPPTCPConnectionConfiguration configuration) {
        super(configuration);
    }
}
