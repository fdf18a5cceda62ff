/*
 * Boots the test application and follows the splash through a first run and a run with accepted
 * terms. It checks that both app singletons point to the same instance and that the connectivity
 * receiver is registered exactly once for one action. The splash waits 1.5 s before opening terms
 * or home and finishes itself. Failing config requests are logged without a crash, and a boot with
 * no network shows a toast.
 */
package com.dorvolix.livevideochat.randomchatting;

import static com.dorvolix.livevideochat.randomchatting.AppTestSupport.idleUntil;
import static com.dorvolix.livevideochat.randomchatting.AppTestSupport.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dorvolix.livevideochat.randomchatting.brec.recutil.AppVCReceiver;
import com.dorvolix.livevideochat.randomchatting.chatsc.ChatApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void appBootsAndSplashOpensTermsOnFirstRunThenHome() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MainApplication.getInstance());
        assertSame(app, ChatApplication.instance);
        // The id is the ANDROID_ID that TestMainApplication writes before MainApplication.onCreate
        // runs.
        assertEquals(TestMainApplication.DEVICE_ID, ChatApplication.uniqueId);

        // AppVCReceiver: enabled, registered with the filter its annotations give
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, AppVCReceiver.class)));
        // (Robolectric also lists the manifest declaration, which has no filter)
        int registered = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            // A runtime registration is told apart by having actions; a second one would raise the
            // count and fail at the final check.
            if (w.broadcastReceiver instanceof AppVCReceiver && w.intentFilter.countActions() > 0) {
                registered++;
                assertEquals(1, w.intentFilter.countActions());
                assertTrue(w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
        assertEquals(1, registered);

        // first run: the terms after 1.5 s
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 1400 ms of looper time the splash delay has not run yet: no screen has started and
        // the splash is not finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(nextScreen(splash));
        assertFalse(splash.isFinishing());
        // The extra 100 ms reaches 1500 ms, so the delayed step runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(TermsNRuleActivity.class.getName(), nextScreen(splash));
        assertTrue(splash.isFinishing());

        // the hidden config address is not decoded: both config requests fail, logged, no crash,
        // and the host stays the setting
        idleUntil("config request errors", () -> ShadowLog.getLogsForTag("HttpClient").size() == 2);
        assertEquals("127.0.0.1", ServerConfig.getInstance(app).getHost());

        // terms accepted: home
        ServerConfig.getInstance(app).prefs.edit().putBoolean("tncapplied", true).commit();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing 1500 ms in one step covers the same delay the first run crossed in two steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class.getName(), nextScreen(splash));
        assertTrue(splash.isFinishing());

        // booting without a network warns with a toast (a text toast has no view from targetSdk 30)
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Calling onCreate again reruns the app's boot on the same instance, this time with no
        // active network.
        app.onCreate();
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
    }
}
