/*
 * DELETE request for one subscription, addressed by that subscription's id in the URL path; its
 * result type is Void.
 */
package com.quickblox.messages.query;

import com.quickblox.core.RestMethod;
import com.quickblox.core.query.Query;
import com.quickblox.core.rest.RestRequest;
import com.quickblox.messages.model.QBSubscription;

public final class DeleteSubscriptionRequest extends Query<Void> {
    /**
     * This field must be non-null and carry an id by the time getUrl builds the path.
     */
    QBSubscription subscription;

    public DeleteSubscriptionRequest(QBSubscription subscription) {
        this.subscription = subscription;
    }

    @Override
    public final String getUrl() {
        return buildQueryUrl("subscriptions", this.subscription.getId());
    }

    @Override
    public final void setMethod(RestRequest request) {
        request.setMethod(RestMethod.DELETE);
    }
}
