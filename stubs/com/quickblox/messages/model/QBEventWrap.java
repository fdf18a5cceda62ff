// Stand-in for the chat/video-call cloud SDK (not served): the JSON wrapper {"event": {...}}.
package com.quickblox.messages.model;

import com.quickblox.core.model.QBEntityWrap;

public class QBEventWrap implements QBEntityWrap<QBEvent> {
    private QBEvent event;

    @Override
    public QBEvent getEntity() {
        return event;
    }
}
