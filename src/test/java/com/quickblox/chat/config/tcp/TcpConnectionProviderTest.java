/*
 * Checks how TcpConnectionProvider turns a TcpConfig into a TcpConnection: the socket timeout, the
 * security mode, and the service name in the opening stream header. The header is read by a local
 * ServerSocket that the config points at. A provider built without a config yields
 * SecurityMode.ifpossible.
 */
package com.quickblox.chat.config.tcp;

import static org.junit.Assert.*;

import com.quickblox.chat.net.TimeoutSocketFactory;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.FutureTask;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.junit.Test;

public class TcpConnectionProviderTest {

    @Test
    public void connectsToConfiguredHostAndService() throws Exception {
        // Port 0 picks a free port, and a backlog of 1 suffices for the single client.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            TcpConfig config = new TcpConfig();
            config.host = "127.0.0.1";
            config.port = server.getLocalPort();
            config.serviceName = "chat.local";
            config.tlsEnabled = false;
            config.secureTransport = false;
            config.timeoutSeconds = 7;
            TcpConnection connection = (TcpConnection) new TcpConnectionProvider(config).getConnection();
            TimeoutSocketFactory factory = (TimeoutSocketFactory) connection.getConfiguration().getSocketFactory();
            // timeoutSeconds 7 becomes 7000 ms on the socket factory.
            assertEquals(7000, factory.timeout);
            assertEquals(SecurityMode.disabled, connection.getConfiguration().getSecurityMode());
            // accept runs on another thread because connect blocks. One read of up to 400 bytes
            // captures what the client writes first.
            FutureTask<String> opened = new FutureTask<>(() -> {
                Socket socket = server.accept();
                byte[] head = new byte[400];
                return new String(head, 0, socket.getInputStream().read(head));
            });
            new Thread(opened).start();
            // The server never sends stream features, so connect must fail, and 500 ms keeps that
            // wait short.
            connection.setPacketReplyTimeout(500);
            try {
                connection.connect();
                fail();
            } catch (Exception noStreamFeatures) {
                assertTrue(opened.get(), opened.get().contains("to='chat.local'"));
            }
        }
        assertEquals(SecurityMode.ifpossible, new TcpConnectionProvider().getConnection().getConfiguration().getSecurityMode());
    }
}
