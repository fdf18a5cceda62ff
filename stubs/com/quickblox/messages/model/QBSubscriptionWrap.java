// Stand-in for the chat/video-call cloud SDK (not served): the JSON wrapper {"subscription": {...}}.
package com.quickblox.messages.model;

import com.quickblox.core.model.QBEntityWrap;

public class QBSubscriptionWrap implements QBEntityWrap<QBSubscription> {
    private QBSubscription subscription;

    @Override
    public QBSubscription getEntity() {
        return subscription;
    }
}
