// Stand-in for the chat/video-call cloud SDK (not served): a chat marker (urn:xmpp:chat-markers:0):
// markable on a message, received (delivered) or displayed (read) for the message id it names.
package com.quickblox.chat.model;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class QBChatMarkersExtension implements ExtensionElement {

    public enum ChatMarker {
        markable, received, displayed
    }

    private final ChatMarker marker;
    private final String id;

    public QBChatMarkersExtension(ChatMarker marker, String id) {
        this.marker = marker;
        this.id = id;
    }

    public ChatMarker getMarker() {
        return marker;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getElementName() {
        return marker.name();
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:chat-markers:0";
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.optAttribute("id", id);
        return xml.closeEmptyElement();
    }
}
