/*
 * Tests the GCM and FCM TokenService implementations, whose getToken and deleteToken must run off
 * the main thread; offMain arranges this with one shared background thread. For GCM the test also
 * sets InstanceID's static appVersion, tokenLifetimeSeconds and registration.nextAnswer to show
 * when a stored token is reused and when a new one is fetched, and it restores them afterwards.
 */
package com.quickblox.messages.services.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.google.android.gms.iid.InstanceID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TokenServicesTest {
    private final TokenService gcm =
            new GcmTokenServiceFactory(RuntimeEnvironment.getApplication()).createTokenService();
    private final TokenService fcm = new FcmTokenServiceFactory().createTokenService();
    /**
     * The executor is static and single-threaded, so the offMain calls of every test run one after
     * another on the same thread.
     */
    private static final ExecutorService OTHER_THREAD = Executors.newSingleThreadExecutor();

    /** Runs the call on another thread, as the token services require. */
    private static <T> T offMain(Callable<T> call) throws Exception {
        // Waits at most 5 s. An ExecutionException is unwrapped so that callers see the service's
        // own exception, such as the IOException that assertFails expects.
        try {
            return OTHER_THREAD.submit(call).get(5, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    /**
     * Only an IOException counts as the expected failure, and any other exception propagates and
     * fails the test.
     */
    private static void assertFails(String message, Callable<?> call) throws Exception {
        try {
            call.call();
            fail("expected " + message);
        } catch (java.io.IOException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void gcmTokenIsStoredReusedWhileFreshAndFetchedWhenStale() throws Exception {
        String token = offMain(() -> gcm.getToken("sender-1"));
        assertNotNull(token);
        // When the same sender asks twice, the second call returns the stored token.
        assertEquals(token, offMain(() -> gcm.getToken("sender-1")));
        String version = InstanceID.appVersion;
        long lifetime = InstanceID.tokenLifetimeSeconds;
        try {
            // A changed app version makes the stored token stale, so a new one is fetched and then
            // reused.
            InstanceID.appVersion = version + ".1";
            String newVersionToken = offMain(() -> gcm.getToken("sender-1"));
            assertNotEquals(token, newVersionToken);
            assertEquals(newVersionToken, offMain(() -> gcm.getToken("sender-1")));
            // A negative lifetime makes any stored token expired.
            InstanceID.tokenLifetimeSeconds = -1;
            assertNotEquals(newVersionToken, offMain(() -> gcm.getToken("sender-1")));
        } finally {
            // The statics outlive this test, so they are put back even if an assertion fails.
            InstanceID.appVersion = version;
            InstanceID.tokenLifetimeSeconds = lifetime;
        }
    }

    @Test
    public void gcmRefusesMainThreadAndResetsOnRstAndDeletes() throws Exception {
        // Called directly on the Robolectric test thread, which is the main thread, both methods
        // throw IOException "MAIN_THREAD".
        assertFails("MAIN_THREAD", () -> gcm.getToken("sender-2"));
        assertFails("MAIN_THREAD", () -> {
            gcm.deleteToken("sender-2");
            return null;
        });
        String token = offMain(() -> gcm.getToken("sender-2"));
        // Both reset answers make getToken for another sender fail with SERVICE_NOT_AVAILABLE.
        // They also drop sender-2's stored token, as the new token fetched below shows.
        for (String reset : new String[] {"RST", "RST|1"}) {
            InstanceID.registration.nextAnswer = reset;
            assertFails("SERVICE_NOT_AVAILABLE", () -> offMain(() -> gcm.getToken("sender-3")));
        }
        String afterReset = offMain(() -> gcm.getToken("sender-2"));
        assertNotEquals(token, afterReset);
        offMain(() -> {
            gcm.deleteToken("sender-2");
            return null;
        });
        // After deleteToken, the next getToken fetches a new token.
        assertNotEquals(afterReset, offMain(() -> gcm.getToken("sender-2")));
    }

    @Test
    public void fcmTokenIsGotAndDeleted() throws Exception {
        String token = offMain(() -> fcm.getToken("sender-4"));
        // FCM also refuses deleteToken on the main thread, and after a delete off it a new token
        // is returned.
        assertFails("MAIN_THREAD", () -> {
            fcm.deleteToken("sender-4");
            return null;
        });
        offMain(() -> {
            fcm.deleteToken("sender-4");
            return null;
        });
        assertNotEquals(token, offMain(() -> fcm.getToken("sender-4")));
    }
}
