// Stand-in for the chat/video-call cloud SDK (not served): sockets with a read timeout (ms), over
// TLS from the start when secureTransport is set.
package com.quickblox.chat.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

public final class TimeoutSocketFactory extends SocketFactory {
    public int timeout;
    public boolean secureTransport;

    private SocketFactory base() {
        return secureTransport ? SSLSocketFactory.getDefault() : SocketFactory.getDefault();
    }

    private Socket timed(Socket socket) throws IOException {
        socket.setSoTimeout(timeout);
        return socket;
    }

    @Override
    public Socket createSocket() throws IOException {
        return timed(base().createSocket());
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return timed(base().createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return timed(base().createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return timed(base().createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return timed(base().createSocket(address, port, localAddress, localPort));
    }
}
