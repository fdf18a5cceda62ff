package com.dorvolix.livevideochat.randomchatting;

import static com.dorvolix.livevideochat.randomchatting.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Spinner;

import com.dorvolix.livevideochat.randomchatting.Utils.UserRequests;
import com.dorvolix.livevideochat.randomchatting.base.session.ChatSessionManager;
import com.dorvolix.livevideochat.randomchatting.services.VideoCallService;
import com.quickblox.chat.ChatSession;
import com.quickblox.core.rest.LocalCloudService;
import com.quickblox.users.model.QBUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J5: video chat sign-up on CreateUserQB, with the cloud service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoSignUpTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);
    private final String deviceId = "d" + System.nanoTime();

    private CreateUserQB next(String nick, boolean gender) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        CreateUserQB screen = Robolectric.buildActivity(CreateUserQB.class).setup().get();
        screen.usernameField.setText(nick);
        if (gender) {
            ((Spinner) screen.findViewById(R.id.my_spinner)).setSelection(1);
        }
        screen.findViewById(R.id.nextfromlogin).performClick();
        return screen;
    }

    /**
     * Runs the login service CreateUserQB started. Robolectric has no pending result for
     * createPendingResult, so the test hands the service's answer to the screen as Android would.
     */
    private void runLoginService(CreateUserQB screen) throws Exception {
        idleUntil("login service", () -> shadowOf(app).peekNextStartedService() != null);
        String action = "login" + System.nanoTime();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                screen.onActivityResult(1002, getResultCode(), intent);
            }
        }, new IntentFilter(action));
        Intent service = shadowOf(app).getNextStartedService().putExtra("pending_intent",
                PendingIntent.getBroadcast(app, 0, new Intent(action), PendingIntent.FLAG_MUTABLE));
        Robolectric.buildService(VideoCallService.class, service).create().startCommand(0, 1);
    }

    private static String alertTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void signUpCreatesOrUpdatesTheUserLogsInAndOpensTheSearch() throws Exception {
        prefs.edit().putBoolean("ratedialog", true).commit();
        Integer userId = null;
        // the first time the user is created, the second time (422) updated
        for (int time = 0; time < 2; time++) {
            CreateUserQB screen = next("Nick", true);
            runLoginService(screen);
            idleUntil("search screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent search = shadowOf(screen).getNextStartedActivity();
            assertEquals(SearchUserActivity.class.getName(), search.getComponent().getClassName());
            assertEquals("Nick", search.getStringExtra("qusername"));
            ChatSessionManager session = ChatSessionManager.getInstance();
            assertEquals("UserName" + deviceId, session.get("qb_user_login"));
            assertEquals("VideoChatRoom", session.get("current_room_name"));
            assertEquals(LocalCloudService.getInstance().findUserId("UserName" + deviceId, "UserPass" + deviceId),
                    session.get("qb_user_id"));
            assertTrue(userId == null || userId.equals(session.get("qb_user_id")));
            userId = (Integer) session.get("qb_user_id");
            assertTrue(ChatSession.getInstance().isLoggedIn());
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void missingInputRateDialogAndFailedLogin() throws Exception {
        next("", true);
        assertEquals("Username Requires", alertTitle());
        next("Nick", false);
        assertEquals("Select Gender", alertTitle());
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        next("Nick", true);
        assertEquals("Internet Requires!", alertTitle());
        shadowOf(network).setActiveNetworkInfo(connected);

        // first time: the rate dialog; no smile picked -> the title shakes; 3 or 4 smiles -> the store page
        CreateUserQB screen = next("Nick", true);
        CreateUserQB.RateDialog rate = (CreateUserQB.RateDialog) ShadowDialog.getLatestDialog();
        rate.yesButton.performClick();
        assertNotNull(rate.firstText.getAnimation());
        assertTrue(rate.isShowing());
        rate.smileRating.getChildAt(4).performClick();
        rate.yesButton.performClick();
        assertFalse(rate.isShowing());
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(prefs.getBoolean("ratedialog", false));
        assertNull(shadowOf(app).peekNextStartedService());

        // "no" -> skipped next time
        prefs.edit().putBoolean("ratedialog", false).commit();
        next("Nick", true);
        rate = (CreateUserQB.RateDialog) ShadowDialog.getLatestDialog();
        rate.noButton.performClick();
        assertNull(shadowOf(app).peekNextStartedService());
        next("Nick", true);
        assertFalse(ShadowDialog.getLatestDialog() instanceof CreateUserQB.RateDialog);

        // fewer smiles -> registration goes on; the login fails (password changed meanwhile)
        idleUntil("login service", () -> shadowOf(app).peekNextStartedService() != null);
        shadowOf(app).getNextStartedService();
        prefs.edit().putBoolean("ratedialog", false).commit();
        screen = next("Nick", true);
        rate = (CreateUserQB.RateDialog) ShadowDialog.getLatestDialog();
        rate.smileRating.getChildAt(1).performClick();
        rate.yesButton.performClick();
        assertTrue(prefs.getBoolean("ratedialog", false));
        idleUntil("login service", () -> shadowOf(app).peekNextStartedService() != null);
        QBUser other = new QBUser();
        other.setLogin("UserName" + deviceId);
        other.setPassword("changed");
        UserRequests.updateUser(other, null);
        idleUntil("password changed", () -> LocalCloudService.getInstance().findUserId("UserName" + deviceId, "changed") != null);
        runLoginService(screen);
        idleUntil("alert", () -> "Something went wrong!".equals(alertTitle()));
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }
}
