/*
 * POST request to the events endpoint that creates a push event. setParams first takes the shared
 * query parameters from the superclass. It then flattens the QBEvent into event[...] form fields,
 * joining the user ids and each tag list into single values.
 */
package com.quickblox.messages.query;

import com.quickblox.core.RestMethod;
import com.quickblox.core.rest.RestRequest;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.model.QBPushType;

import java.util.Map;

public final class CreateEventRequest extends BaseEventRequest {
    public CreateEventRequest(QBEvent event) {
        super(event);
    }

    @Override
    public final String getUrl() {
        return buildQueryUrl("events");
    }

    @Override
    public final void setMethod(RestRequest request) {
        request.setMethod(RestMethod.POST);
    }

    @Override
    public final void setParams(RestRequest request) {
        // The superclass parameters go in first, so the event fields are added to the same map.
        super.setParams(request);
        Map<String, Object> params = request.getParameters();
        putValue(params, "event[notification_type]", this.event.getNotificationType());
        putValue(params, "event[environment]", this.event.getEnvironment());
        putValue(params, "event[user][ids]", this.event.getUserIds().joinItems());
        putValue(params, "event[user][tags][all]", this.event.getUserTagsAll().joinItems());
        putValue(params, "event[user][tags][any]", this.event.getUserTagsAny().joinItems());
        putValue(params, "event[user][tags][exclude]", this.event.getUserTagsExclude().joinItems());
        putValue(params, "event[push_type]", this.event.getPushType());
        // The message body depends on the push type: GCM uses getGSMMessage, APNS uses
        // getAPNSMessage, and any other push type falls back to getMessageEncoded. equals is
        // called on the constant, so a null push type reaches the else branch without an
        // exception.
        if (QBPushType.GCM.equals(this.event.getPushType())) {
            putValue(params, "event[message]", this.event.getGSMMessage());
        } else if (QBPushType.APNS.equals(this.event.getPushType())) {
            putValue(params, "event[message]", this.event.getAPNSMessage());
        } else {
            putValue(params, "event[message]", this.event.getMessageEncoded());
        }
        putValue(params, "event[active]", this.event.isActive());
        putValue(params, "event[date]", this.event.getDate());
        putValue(params, "event[end_date]", this.event.getEndDate());
        putValue(params, "event[period]", this.event.getPeriod());
        putValue(params, "event[name]", this.event.getName());
        putValue(params, "event[event_type]", this.event.getType());
    }
}
