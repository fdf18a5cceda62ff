/*
 * TCP settings read by TcpConnectionProvider; createConnection returns the config itself, so build
 * yields this object.
 */
package com.quickblox.chat.config.tcp;

import com.quickblox.chat.config.ConnectionConfig;

import javax.net.ssl.SSLContext;

public class TcpConfig extends ConnectionConfig {
    public int timeoutSeconds = 60;
    public int resumptionDelay;
    public boolean useStreamManagement = false;
    public boolean useStreamManagementResumption = false;
    /**
     * Package-private, so only code in this package can set them.
     */
    SSLContext sslContext;
    boolean secureTransport = true;

    @Override
    public final Object createConnection() {
        return this;
    }
}
