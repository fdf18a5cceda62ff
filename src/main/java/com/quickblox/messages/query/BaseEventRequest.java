/*
 * Base query for event calls: it installs an EventParser and stores the event both in the typed
 * field that subclasses read and as the query entity.
 */
package com.quickblox.messages.query;

import com.quickblox.core.query.Query;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.parsers.EventParser;

public class BaseEventRequest extends Query<QBEvent> {
    protected QBEvent event;

    public BaseEventRequest(QBEvent event) {
        setParser(new EventParser(this));
        this.event = event;
        this.entity = event;
    }
}
