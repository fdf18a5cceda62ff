/*
 * Sends push event and subscription requests through Outcome and checks what comes back. It checks
 * which message form is stored for each push type, defaults such as the ONE_SHOT event type and
 * the ANDROID platform, a 422 refusal for an event with no users, and a subscription's create,
 * list and delete cycle.
 */
package com.quickblox.messages.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.quickblox.core.Outcome;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.messages.QBPushNotifications;
import com.quickblox.messages.model.QBEnvironment;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.model.QBEventType;
import com.quickblox.messages.model.QBNotificationChannel;
import com.quickblox.messages.model.QBNotificationType;
import com.quickblox.messages.model.QBPlatform;
import com.quickblox.messages.model.QBPushType;
import com.quickblox.messages.model.QBSubscription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PushRequestsTest {
    /**
     * Builds a PUSH event with a fixed message. With no userIds the id list is empty, which the
     * server refuses.
     */
    private static QBEvent event(QBEnvironment environment, QBPushType pushType, Integer... userIds) {
        QBEvent event = new QBEvent();
        event.setNotificationType(QBNotificationType.PUSH);
        event.setEnvironment(environment);
        event.setPushType(pushType);
        event.setMessage("Ann is calling");
        event.setUserIds(new StringifyArrayList<>(Arrays.asList(userIds)));
        return event;
    }

    @Test
    public void pushEventAsTheAppSendsItComesBackAsStored() throws Exception {
        // No push type and no event type are set: the stored event is ONE_SHOT, and its message
        // equals getMessageEncoded.
        QBEvent event = event(QBEnvironment.DEVELOPMENT, null, 7, 8);
        QBEvent stored = Outcome.of(QBPushNotifications.createEvent(event)).result;
        assertNotNull(stored.getId());
        assertEquals(QBNotificationType.PUSH, stored.getNotificationType());
        assertEquals(QBEnvironment.DEVELOPMENT, stored.getEnvironment());
        assertEquals(QBEventType.ONE_SHOT, stored.getType());
        assertEquals(Arrays.asList(7, 8), stored.getUserIds());
        assertEquals(event.getMessageEncoded(), stored.getMessage());
    }

    @Test
    public void messageFollowsPushTypeAndRefusedEventsReachOnError() throws Exception {
        // With GCM the stored message is getGSMMessage, and with APNS it is getAPNSMessage.
        QBEvent gcm = event(QBEnvironment.PRODUCTION, QBPushType.GCM, 3);
        QBEvent stored = Outcome.of(new CreateEventRequest(gcm)).result;
        assertEquals(QBEnvironment.PRODUCTION, stored.getEnvironment());
        assertEquals(gcm.getGSMMessage(), stored.getMessage());
        QBEvent apns = event(QBEnvironment.PRODUCTION, QBPushType.APNS, 3);
        assertEquals(apns.getAPNSMessage(), Outcome.of(new CreateEventRequest(apns)).result.getMessage());

        // With an empty recipient list, onError gets status 422 and result stays null.
        Outcome<QBEvent> noUsers = Outcome.of(new CreateEventRequest(event(QBEnvironment.DEVELOPMENT, null)));
        assertNull(noUsers.result);
        assertEquals(422, noUsers.error.getHttpStatusCode());
    }

    @Test
    public void subscriptionIsCreatedListedAndDeleted() throws Exception {
        QBSubscription subscription = new QBSubscription(QBNotificationChannel.GCM);
        subscription.setRegistrationID("reg-1");
        subscription.setDeviceUdid("udid-1");
        subscription.setEnvironment(QBEnvironment.PRODUCTION);
        // Create returns a list, and the new subscription is its first element.
        QBSubscription created = Outcome.of(new CreateSubscriptionRequest(subscription)).result.get(0);
        assertEquals("reg-1", created.getRegistrationID());
        assertEquals("udid-1", created.getDeviceUdid());
        assertEquals(QBEnvironment.PRODUCTION, created.getEnvironment());

        // Listing shows the channel given at creation and the ANDROID platform, which was never
        // set here.
        QBSubscription listed = find(Outcome.of(new GetSubscriptionsRequest()).result, created.getId());
        assertEquals(QBNotificationChannel.GCM, listed.getNotificationChannel());
        assertEquals(QBPlatform.ANDROID, listed.getDevicePlatform());

        Outcome<Void> deleted = Outcome.of(new DeleteSubscriptionRequest(created));
        assertNull(deleted.error);
        // After the delete, the id is absent from a fresh listing.
        assertNull(find(Outcome.of(new GetSubscriptionsRequest()).result, created.getId()));
    }

    /**
     * Linear search by id that returns null when nothing matches. Because equals is called on the
     * wanted id, entries with a null id simply don't match.
     */
    private static QBSubscription find(ArrayList<QBSubscription> subscriptions, Integer id) {
        for (QBSubscription subscription : subscriptions) {
            if (id.equals(subscription.getId())) {
                return subscription;
            }
        }
        return null;
    }
}
