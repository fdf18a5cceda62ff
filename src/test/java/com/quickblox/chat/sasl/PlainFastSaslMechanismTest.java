package com.quickblox.chat.sasl;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.jivesoftware.smack.packet.PlainStreamElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.Test;

public class PlainFastSaslMechanismTest {

    @Test
    public void smackAuthenticationSendsOneAuthWithPasswordAndResource() throws Exception {
        List<String> sent = new ArrayList<>();
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName("chat.local").setResource("android").build()) {
            @Override
            public void send(PlainStreamElement element) {
                sent.add(element.toXML().toString());
            }
        };
        new PlainFastSaslMechanism().instanceForAuthentication(connection).authenticate("42-7", "chat.local", "chat.local", "secret");
        String password = Base64.getEncoder().encodeToString("\u000042-7\u0000secret".getBytes(StandardCharsets.UTF_8));
        assertEquals(List.of("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN_FAST'><password>" + password
                + "</password><resource>android</resource></auth>"), sent);
    }
}
