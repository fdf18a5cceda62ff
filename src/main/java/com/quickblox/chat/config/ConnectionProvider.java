/*
 * Supplies a connection together with the config behind it.
 */
package com.quickblox.chat.config;

import org.jivesoftware.smack.AbstractXMPPConnection;

public interface ConnectionProvider<T extends AbstractXMPPConnection, C extends ConnectionConfig> {
    T getConnection();

    C getConfig();
}
