// Stand-in for the chat/video-call cloud SDK (not served): the push notifications entry point.
package com.quickblox.messages;

import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.query.CreateEventRequest;

public final class QBPushNotifications {
    /** A request that sends the event when performed. */
    public static CreateEventRequest createEvent(QBEvent event) {
        return new CreateEventRequest(event);
    }
}
