// Stand-in for the chat/video-call cloud SDK (not served): the "extraParams" element (jabber:client)
// that carries a message's custom properties and attachments.
package com.quickblox.chat.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class QBChatMessageExtension implements ExtensionElement {
    private final Map<String, Object> properties = new LinkedHashMap<String, Object>();
    private final List<Map<String, String>> attachments = new ArrayList<Map<String, String>>();

    @Override
    public String getElementName() {
        return "extraParams";
    }

    @Override
    public String getNamespace() {
        return "jabber:client";
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    /** A null value removes the property. */
    public void setProperty(String name, Object value) {
        if (value == null) {
            properties.remove(name);
        } else {
            properties.put(name, value);
        }
    }

    /** Each attachment is a set of attributes (type, id, url, ...). */
    public List<Map<String, String>> getAttachments() {
        return attachments;
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this).rightAngleBracket();
        for (Map.Entry<String, Object> property : properties.entrySet()) {
            xml.element(property.getKey(), String.valueOf(property.getValue()));
        }
        for (Map<String, String> attachment : attachments) {
            xml.halfOpenElement("attachment");
            for (Map.Entry<String, String> attribute : attachment.entrySet()) {
                xml.attribute(attribute.getKey(), attribute.getValue());
            }
            xml.closeEmptyElement();
        }
        return xml.closeElement(this);
    }
}
