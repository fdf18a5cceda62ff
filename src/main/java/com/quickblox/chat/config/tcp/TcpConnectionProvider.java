/*
 * Builds a Smack TCP connection from a TcpConfig. If no config was given, it creates a default one
 * on first use. It maps the config onto the builder: the security mode, then either a
 * caller-supplied socket factory or a timeout socket factory, then an optional SSL context. After
 * that it sets stream management options and an acknowledgement request for every stanza.
 */
package com.quickblox.chat.config.tcp;

import com.quickblox.chat.config.ConnectionConfig;
import com.quickblox.chat.config.ConnectionProvider;
import com.quickblox.chat.net.TimeoutSocketFactory;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.sm.predicates.ForEveryStanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

public final class TcpConnectionProvider implements ConnectionProvider {

    private TcpConfig config;

    public TcpConnectionProvider() {
        this(null);
    }

    public TcpConnectionProvider(TcpConfig config) {
        this.config = config;
    }

    @Override
    public final AbstractXMPPConnection getConnection() {
        // The default config is kept, so getConfig returns null until getConnection has run on a
        // provider built without one.
        if (config == null) {
            config = new TcpConfig();
        }
        TcpConnection connection;

        XMPPTCPConnectionConfiguration.Builder connectionConfigBuilder =
                XMPPTCPConnectionConfiguration.builder()
                        .setPort(config.port)
                        .setHost(config.host)
                        .setServiceName(config.serviceName)
                        .setSecurityMode(config.tlsEnabled ? ConnectionConfiguration.SecurityMode.ifpossible
                                : ConnectionConfiguration.SecurityMode.disabled);

        SocketFactory socketFactory;
        if (config.socketFactory == null) {
            TimeoutSocketFactory timeoutSocketFactory = new TimeoutSocketFactory();
            // Seconds become milliseconds; the default 60 gives 60000.
            timeoutSocketFactory.timeout = config.timeoutSeconds * 1000;
            timeoutSocketFactory.secureTransport = config.secureTransport;
            socketFactory = timeoutSocketFactory;
        } else {
            socketFactory = config.socketFactory;
        }
        connectionConfigBuilder.setSocketFactory(socketFactory);

        SSLContext sslContext = config.sslContext;
        if (sslContext != null) {
            connectionConfigBuilder.setCustomSSLContext(sslContext);
        }

        final XMPPTCPConnectionConfiguration xmppTCPConnectionConfiguration = connectionConfigBuilder.build();
        connection = new TcpConnection(xmppTCPConnectionConfiguration);
        connection.setUseStreamManagement(config.useStreamManagement);
        connection.setUseStreamManagementResumption(config.useStreamManagementResumption);

        // Zero or negative leaves Smack's default resumption time unchanged.
        if (config.resumptionDelay > 0) {
            connection.setPreferredResumptionTime(config.resumptionDelay);
        }
        // Asks the server for a stream-management acknowledgement after every stanza sent.
        connection.addRequestAckPredicate(ForEveryStanza.INSTANCE);
        return connection;
    }

    @Override
    public final ConnectionConfig getConfig() {
        return config;
    }
}
