package com.quickblox.chat.sasl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import javax.security.auth.callback.CallbackHandler;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smack.sasl.packet.SaslStreamElements;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jivesoftware.smack.util.stringencoder.Base64;

public class PlainFastSaslMechanism extends SASLMechanism {
    public PlainFastSaslMechanism() {
    }

    @Override
    public String getName() {
        return "PLAIN_FAST";
    }

    @Override
    public int getPriority() {
        return 400;
    }

    @Override
    public void authenticateInternal(CallbackHandler callbackHandler) throws SmackException {
        throw new UnsupportedOperationException("CallbackHandler not (yet) supported");
    }

    public void authenticate() throws SmackException {
        String resource = ((XMPPTCPConnection)connection).getConfiguration().getResource();

        XmlStringBuilder authenticateStanza = new XmlStringBuilder();
        authenticateStanza.halfOpenElement("password").rightAngleBracket().append(Base64.encode("\u0000" + authenticationId + "\u0000"
                + password)).closeElement("password");

        authenticateStanza.halfOpenElement("resource").rightAngleBracket().append(resource).closeElement("resource");

        String authStanzaString = authenticateStanza.toString();
        // Send the authentication to the server
        connection.send(new SaslStreamElements.AuthMechanism(getName(), authStanzaString));
    }

    @Override
    public byte[] getAuthenticationText() throws SmackException {
        return new byte[0];
    }

    @Override
    public void checkIfSuccessfulOrThrow() throws SmackException {
    }

    @Override
    public void authenticateInternal() throws SmackException {
        authenticate();
        // Smack's final authenticate(user, host, service, password) sends its own "=" auth after this call;
        // the one above already holds the credentials, so this instance (one per authentication) drops the second.
        final XMPPConnection real = connection;
        connection = (XMPPConnection) Proxy.newProxyInstance(XMPPConnection.class.getClassLoader(),
                new Class<?>[]{XMPPConnection.class}, (proxy, method, args) -> {
                    if (args != null && args.length == 1 && args[0] instanceof SaslStreamElements.AuthMechanism) {
                        return null;
                    }
                    try {
                        return method.invoke(real, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    @Override
    public SASLMechanism newInstance() {
        return new PlainFastSaslMechanism();
    }
}
