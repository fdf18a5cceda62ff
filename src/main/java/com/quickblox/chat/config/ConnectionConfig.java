/*
 * Holds mutable connection settings with defaults, such as TLS on, port 5223, and host and service
 * name set to the chat host. Subclasses decide what createConnection returns, and build calls it
 * after setting reconnectEnabled.
 */
package com.quickblox.chat.config;

import com.quickblox.auth.settings.ServiceEndpoints;

import javax.net.SocketFactory;

public abstract class ConnectionConfig<T> {
    public boolean tlsEnabled = true;
    public int port = 5223;
    /**
     * Read from ServiceEndpoints once, when the config is constructed.
     */
    public String host = ServiceEndpoints.getInstance().getChatHost();
    public String serviceName = ServiceEndpoints.getInstance().getChatHost();
    public SocketFactory socketFactory;
    public boolean compressionEnabled = false;
    public boolean sendPresence = true;
    public boolean reconnectEnabled = true;
    public boolean autoReconnect = true;

    protected abstract T createConnection();

    /**
     * Sets the reconnect option.
     *
     * @param reconnectEnabled enable/disable reconnect.
     * @return the result of {@link #createConnection()}
     */
    public final T build(boolean reconnectEnabled) {
        this.reconnectEnabled = reconnectEnabled;
        return createConnection();
    }
}
