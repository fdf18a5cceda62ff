/*
 * POST request to the subscriptions endpoint that registers a device subscription. It inherits the
 * list parser from GetSubscriptionsRequest, so the response is read as a list of subscriptions.
 */
package com.quickblox.messages.query;

import android.text.TextUtils;

import com.quickblox.core.RestMethod;
import com.quickblox.core.rest.RestRequest;
import com.quickblox.messages.MessagesConsts;
import com.quickblox.messages.model.QBNotificationChannels;
import com.quickblox.messages.model.QBSubscription;

import java.util.Map;

public final class CreateSubscriptionRequest extends GetSubscriptionsRequest {
    private QBNotificationChannels channels;
    private QBSubscription subscription;

    public CreateSubscriptionRequest(QBSubscription subscription) {
        this.subscription = subscription;
        this.entity = subscription;
    }

    @Override
    public final String getUrl() {
        return buildQueryUrl("subscriptions");
    }

    @Override
    public final void setMethod(RestRequest request) {
        request.setMethod(RestMethod.POST);
    }

    @Override
    public final void setParams(RestRequest request) {
        // The channel list comes from the subscription's single channel when a subscription is
        // set, otherwise from the channels field joined by commas; if neither is set, it stays
        // empty.
        String notificationChannels = "";
        Map<String, Object> params = request.getParameters();
        if (this.subscription != null) {
            notificationChannels = this.subscription.getNotificationChannel().toString();
        } else if (this.channels != null) {
            notificationChannels = TextUtils.join(",", this.channels);
        }
        putValue(params, "notification_channels", notificationChannels);
        // Device fields are sent only when a registration id is present, and the platform value is
        // always android.
        if (this.subscription.getRegistrationID() != null) {
            putValue(params, MessagesConsts.REGISTRATION_ID, this.subscription.getRegistrationID());
            putValue(params, MessagesConsts.DEVICE_UDID, this.subscription.getDeviceUdid());
            putValue(params, MessagesConsts.PLATFORM, "android");
            putValue(params, MessagesConsts.ENVIRONMENT, this.subscription.getEnvironment().toString());
        }
    }
}
