/*
 * Smack filter that passes only message stanzas carrying content: a non-empty body, or a
 * QBChatMessageExtension holding at least one attachment.
 */
package com.quickblox.chat;

import android.text.TextUtils;

import com.quickblox.chat.model.QBChatMessageExtension;
import com.quickblox.core.helper.CollectionUtils;

import org.jivesoftware.smack.filter.FlexibleStanzaTypeFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

final class ContentMessageFilter extends FlexibleStanzaTypeFilter<Message> {
    @Override
    public final boolean acceptSpecific(Message message) {
        if (!TextUtils.isEmpty(message.getBody())) {
            return true;
        } else {
            // With no body, extensions are scanned until one QBChatMessageExtension with
            // attachments is found; a message carrying only other extensions is rejected.
            for (ExtensionElement packetExtension : message.getExtensions()) {
                if (packetExtension instanceof QBChatMessageExtension) {
                    QBChatMessageExtension extension = (QBChatMessageExtension) packetExtension;

                    if (!CollectionUtils.isEmpty(extension.getAttachments())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
