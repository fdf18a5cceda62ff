/*
 * Drives the random video chat app under Robolectric, from sign-up in CreateUserQB and
 * VideoCallService, through the partner search in SearchUserActivity against a BackendServer on
 * port 8080 and the LocalCloudService, to the call screen VideoCallActivity driven by CallSession
 * events. Helpers build each screen in the state the previous one leaves it: next presses the
 * sign-up button, runLoginService feeds the login result back, search seeds ChatSessionManager and
 * callScreen installs CallManager.currentSession. The tests then act as the partner by posting to
 * the back end or by calling the session's opponent methods. Much of the state lives in statics
 * such as ChatSessionManager, ChatSession, CallManager.currentSession and MainApplication's
 * chatSession, so tests put back what they change.
 */
package com.dorvolix.livevideochat.randomchatting;

import static com.dorvolix.livevideochat.randomchatting.AppTestSupport.idleUntil;
import static com.dorvolix.livevideochat.randomchatting.AppTestSupport.nextStarted;
import static com.dorvolix.livevideochat.randomchatting.AppTestSupport.open;
import static com.dorvolix.livevideochat.randomchatting.AppTestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvolix.livevideochat.randomchatting.Utils.AppPrefs;
import com.dorvolix.livevideochat.randomchatting.Utils.CallManager;
import com.dorvolix.livevideochat.randomchatting.Utils.CallPermissions;
import com.dorvolix.livevideochat.randomchatting.Utils.UserRequests;
import com.dorvolix.livevideochat.randomchatting.base.session.ChatSessionManager;
import com.dorvolix.livevideochat.randomchatting.chatsc.Logger;
import com.dorvolix.livevideochat.randomchatting.services.VideoCallService;
import com.quickblox.auth.settings.ServiceEndpoints;
import com.quickblox.chat.ChatSession;
import com.quickblox.core.rest.LocalCloudService;
import com.quickblox.core.rest.RestRequest;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.CallSession;
import com.quickblox.videochat.webrtc.VideoCallClient;
import com.quickblox.videochat.webrtc.CallTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import backend.BackendServer;

/** Random video chat: sign-up, partner search (back-end stand-in), the call; the test plays the other device. */
@RunWith(RobolectricTestRunner.class)
public class VideoChatTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app's preferences file, named after the package and opened in private mode 0; the tests
     * set its "ratedialog" flag to decide whether the rate dialog appears.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);
    /**
     * Built from nanoTime, so each test instance gets its own device id, and the cloud login
     * "UserName" plus this id differs between tests.
     */
    private final String deviceId = "d" + System.nanoTime();
    /**
     * Its shadow lets the tests remove the active network and put it back.
     */
    private final ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    private static void idle() {
        // Runs the tasks already queued on the main looper, so posted UI updates have happened
        // before the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        // The id must name a TextView on that screen, or the cast fails.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String alertTitle() {
        // Reads the title of the most recently shown AlertDialog, which is how the tests tell
        // which validation alert appeared.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    /** CreateUserQB with the nickname (and a gender picked), its next button pressed. */
    private CreateUserQB next(String nick, boolean gender) {
        // Set before the activity is built, so the screen reads this device id; the assertions on
        // "UserName" + deviceId rely on it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        // setup() runs create, start and resume, so the views and the usernameField are ready to
        // be filled.
        CreateUserQB screen = Robolectric.buildActivity(CreateUserQB.class).setup().get();
        screen.usernameField.setText(nick);
        // Position 1 picks a gender; when gender is false the spinner keeps its first entry, which
        // the screen rejects with "Select Gender".
        if (gender) {
            ((Spinner) screen.findViewById(R.id.my_spinner)).setSelection(1);
        }
        // The click checks name, gender and network, may show the rate dialog, and otherwise
        // starts the login service that runLoginService later takes.
        screen.findViewById(R.id.nextfromlogin).performClick();
        return screen;
    }

    /** Runs the login service; Robolectric has no createPendingResult, so the test hands the answer to the screen. */
    private void runLoginService(CreateUserQB screen) throws Exception {
        // The screen starts the service asynchronously, so the test waits until its intent is
        // queued before taking it below.
        loginServiceStarted();
        // A unique action per call keeps a receiver registered by an earlier run from firing for
        // this one.
        String action = "login" + System.nanoTime();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast's result code and intent reach the screen as an activity result
                // for request code 1002.
                screen.onActivityResult(1002, getResultCode(), intent);
            }
        }, new IntentFilter(action));
        // The queued service intent is taken off the queue and given a PendingIntent under
        // "pending_intent"; FLAG_MUTABLE lets the sender fill extras into the result intent.
        Intent service = shadowOf(app).getNextStartedService().putExtra("pending_intent",
                PendingIntent.getBroadcast(app, 0, new Intent(action), PendingIntent.FLAG_MUTABLE));
        // Flags 0 and start id 1; the service logs in and answers through the pending intent,
        // which reaches the receiver registered above.
        Robolectric.buildService(VideoCallService.class, service).create().startCommand(0, 1);
    }

    private void loginServiceStarted() throws Exception {
        idleUntil("login service", () -> shadowOf(app).peekNextStartedService() != null);
    }

    @Test
    public void signUpCreatesOrUpdatesTheUserLogsInAndOpensTheSearch() throws Exception {
        // With the flag already true the rate dialog is skipped and next() goes straight to the
        // login service.
        prefs.edit().putBoolean("ratedialog", true).commit();
        // Keeps the id from the first pass, so the second pass can check that the update kept the
        // same user.
        Object userId = null;
        for (int time = 0; time < 2; time++) { // created, then (422) updated
            CreateUserQB screen = next("Nick", true);
            runLoginService(screen);
            // The search screen opens only after login succeeds, so the test waits for the started
            // activity.
            idleUntil("search screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent search = nextStarted(screen);
            assertEquals(SearchUserActivity.class.getName(), search.getComponent().getClassName());
            assertEquals("Nick", search.getStringExtra("qusername"));
            ChatSessionManager session = ChatSessionManager.getInstance();
            assertEquals("UserName" + deviceId, session.get("qb_user_login"));
            assertEquals("VideoChatRoom", session.get("current_room_name"));
            String password = AppPrefs.getString(AppPrefs.USER_PASS_KEY, "", app);
            assertNotEquals("UserPass" + deviceId, password); // not to be guessed from the device id
            // The saved id must be the one the cloud service finds for this login and the stored
            // password.
            assertEquals(LocalCloudService.getInstance().findUserId("UserName" + deviceId, password),
                    session.get("qb_user_id"));
            // On the second pass the id must equal the first one, so the 422 path updated the
            // existing user instead of creating another.
            assertTrue(userId == null || userId.equals(session.get("qb_user_id")));
            userId = session.get("qb_user_id");
            // After a successful login the sign-up screen finishes itself.
            assertTrue(ChatSession.getInstance().isLoggedIn() && screen.isFinishing());
        }
    }

    @Test
    public void signUpChecksRateDialogAndFailedLogin() throws Exception {
        // Each invalid input shows its own alert; the order checked is empty name, then no gender,
        // then no network.
        next("", true);
        assertEquals("Username Requires", alertTitle());
        next("Nick", false);
        assertEquals("Select Gender", alertTitle());
        // Saved so the network can be restored for the steps that need it.
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        next("Nick", true);
        assertEquals("Internet Requires!", alertTitle());
        shadowOf(network).setActiveNetworkInfo(connected);

        // first time the rate dialog: no smile -> the title shakes; 3 or 4 smiles -> the store page
        CreateUserQB screen = next("Nick", true);
        CreateUserQB.RateDialog rate = (CreateUserQB.RateDialog) ShadowDialog.getLatestDialog();
        // Yes with no smiley picked keeps the dialog open and animates its first text.
        rate.yesButton.performClick();
        assertNotNull(rate.firstText.getAnimation());
        assertTrue(rate.isShowing());
        // Child 4 is a high rating, so Yes closes the dialog and opens the store page instead of
        // continuing the sign-up.
        rate.smileRating.getChildAt(4).performClick();
        rate.yesButton.performClick();
        assertFalse(rate.isShowing());
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted(screen).getDataString());
        // After rating, the flag is true and no login service is started, so the sign-up stops at
        // the store page.
        assertTrue(prefs.getBoolean("ratedialog", false));
        assertNull(shadowOf(app).peekNextStartedService());

        // "no" -> skipped next time
        prefs.edit().putBoolean("ratedialog", false).commit();
        next("Nick", true);
        ((CreateUserQB.RateDialog) ShadowDialog.getLatestDialog()).noButton.performClick();
        // No starts no login either, but the next attempt below shows the dialog is then skipped.
        assertNull(shadowOf(app).peekNextStartedService());
        next("Nick", true);
        assertFalse(ShadowDialog.getLatestDialog() instanceof CreateUserQB.RateDialog);
        loginServiceStarted();
        // Drains this attempt's service intent, so the later runLoginService takes the intent from
        // its own attempt.
        shadowOf(app).getNextStartedService();

        // fewer smiles -> registration goes on; the login fails (the password was changed meanwhile)
        prefs.edit().putBoolean("ratedialog", false).commit();
        screen = next("Nick", true);
        rate = (CreateUserQB.RateDialog) ShadowDialog.getLatestDialog();
        // Child 1 is a low rating: Yes closes the dialog and the sign-up goes on to the login
        // service.
        rate.smileRating.getChildAt(1).performClick();
        rate.yesButton.performClick();
        loginServiceStarted();
        QBUser other = new QBUser();
        other.setLogin("UserName" + deviceId);
        other.setPassword("changed");
        // Changes the cloud password for this login with no callback, so the password the app
        // stored no longer logs in.
        UserRequests.updateUser(other, null);
        idleUntil("password changed", () -> LocalCloudService.getInstance().findUserId(other.getLogin(), "changed") != null);
        runLoginService(screen);
        // A failed login shows this alert, and no search screen is started.
        idleUntil("alert", () -> "Something went wrong!".equals(alertTitle()));
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }

    /** A new user of the cloud service stand-in: its id. */
    private static int cloudUser(String login, String name) throws Exception {
        // Creates the user with password "pass" and no callback, then polls until findUserId sees
        // it and returns its id.
        QBUser user = new QBUser();
        user.setLogin(login);
        user.setPassword("pass");
        user.setFullName(name);
        UserRequests.createUser(user, null);
        idleUntil("user " + login, () -> LocalCloudService.getInstance().findUserId(login, "pass") != null);
        return LocalCloudService.getInstance().findUserId(login, "pass");
    }

    /** The search screen for a user signed up as CreateUserQB leaves him. */
    private ActivityController<SearchUserActivity> search(String login) throws Exception {
        // Seeds the session with the same keys the sign-up test shows CreateUserQB saving, so the
        // search screen starts as it would after sign-up.
        ChatSessionManager session = ChatSessionManager.getInstance();
        session.save("qb_user_id", cloudUser(login, "Me"));
        session.save("qb_user_login", login);
        session.save("qb_user_full_name", "Me");
        session.save("qb_user_tags", "VideoChatRoom");
        // isRunForCall is false: the screen opens for searching, while the incoming-call test
        // shows it is reopened with true.
        return open(new Intent(app, SearchUserActivity.class).putExtra("isRunForCall", false).putExtra("qusername", "Nick"));
    }

    private static long logs(String tag) {
        // Counts log lines whose tag ends with the given text; tests poll these counts to know
        // that a back-end response arrived.
        return ShadowLog.getLogs().stream().filter(log -> log.tag.endsWith(tag)).count();
    }

    @Test
    public void searchCallsAWaitingPartner() throws Exception {
        // Stopped in finally even when an assert fails, so the next test can bind port 8080 again.
        BackendServer backend = BackendServer.start(8080);
        try {
            int partner = cloudUser("partner" + System.nanoTime(), "Anna");
            // Nobody waits yet, so the answer is empty and the partner is left on the list as the
            // waiting user.
            assertEquals("{\"data\":[]}", post("getvchatUser", "quid=" + partner + "&quname=Anna"));
            ActivityController<SearchUserActivity> search = search("caller" + System.nanoTime());
            // The click asks the back end, which returns the partner, and the app calls her.
            search.get().findViewById(R.id.searchbutt).performClick();
            idleUntil("call screen", () -> shadowOf(search.get()).peekNextStartedActivity() != null);
            Intent call = nextStarted(search.get());
            assertEquals(VideoCallActivity.class.getName(), call.getComponent().getClassName());
            assertEquals("Anna", call.getStringExtra("partner_name"));
            assertFalse(call.getBooleanExtra("conversation_reason", true));
            // The session was created with exactly the partner's cloud id as opponent.
            assertEquals(Collections.singletonList(partner), CallManager.currentSession.getOpponents());
            RestRequest events = new RestRequest();
            events.setUrl(ServiceEndpoints.getInstance().getApiEndpoint() + "/events.json");
            // the push event to him, its message (with the caller's name) in base64
            String message = Base64.getEncoder().encodeToString(app.getString(R.string.incoming_call_message, "Me").getBytes());
            // Polls the cloud service's events endpoint until it holds a push to the partner
            // carrying the base64 incoming-call message with the caller's name.
            idleUntil("push event", () -> LocalCloudService.getInstance().answer(events).getBody()
                    .contains("\"" + message + "\",\"active\":\"false\",\"user_ids\":[" + partner + "]"));
            // Cleared so later tests do not see this call's session.
            CallManager.currentSession = null;
            search.pause().stop().destroy();
        } finally {
            backend.stop();
        }
    }

    @Test
    public void searchWaitsLeavesTheListOrFindsOnlyItselfAndLeaves() throws Exception {
        BackendServer backend = BackendServer.start(8080);
        // Debug logging makes the app write the "RESPONSE ..." lines that logs() counts; reset in
        // finally.
        Logger.debugEnabled = true;
        try {
            String login = "waiting" + System.nanoTime();
            ActivityController<SearchUserActivity> search = search(login);
            String me = String.valueOf(ChatSessionManager.getInstance().get("qb_user_id"));
            // alone: the app waits on the list, where another device finds it
            search.get().findViewById(R.id.searchbutt).performClick();
            // The first response has no partner, so no activity is started.
            idleUntil("answer", () -> logs("RESPONSE vChat") == 1);
            assertNull(nextStarted(search.get()));
            // Another device asking now gets this app's id back, which shows it was put on the
            // list.
            assertTrue(post("getvchatUser", "quid=1&quname=X").contains("\"quid\":\"" + me + "\""));
            // waiting again, it leaves the list when the screen pauses
            search.get().findViewById(R.id.searchbutt).performClick();
            idleUntil("answer", () -> logs("RESPONSE vChat") == 2);
            // Pausing sends stopChat; afterwards a query finds nobody waiting.
            search.pause();
            idleUntil("left the list", () -> logs("RESPONSE stopChat") == 1);
            assertEquals("{\"data\":[]}", post("getvchatUser", "quid=2&quname=Y"));
            // The query with quid=2 put that id on the list, so it is removed before the next
            // step.
            post("deletevchatUser", "quid=2");

            // only itself answered: the alert, and the screen closes
            search.resume();
            // Puts the app's own id on the list, so the next search finds only itself.
            post("getvchatUser", "quid=" + me + "&quname=Nick");
            search.get().findViewById(R.id.searchbutt).performClick();
            idleUntil("alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("Right Now We didn't find any online user please try in sometime.",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            // OK on the alert closes the search screen.
            assertTrue(search.get().isFinishing());

            // leaving the screen deletes the service user and destroys the chat session
            ChatSession chat = ChatSession.getInstance();
            // Destroying the screen deletes the cloud user made by search() and replaces the
            // ChatSession instance.
            search.pause().stop().destroy();
            idleUntil("user deleted", () -> LocalCloudService.getInstance().findUserId(login, "pass") == null);
            assertNotSame(chat, ChatSession.getInstance());
        } finally {
            Logger.debugEnabled = false;
            backend.stop();
        }
    }

    private VideoCallActivity callScreen(CallSession session) {
        // The call screen takes its call from this static, so it is set before the activity is
        // built.
        CallManager.currentSession = session;
        return Robolectric.buildActivity(VideoCallActivity.class, new Intent(app, VideoCallActivity.class)
                .putExtra("conversation_reason", false).putExtra("partner_name", "Anna")).setup().get();
    }

    @Test
    public void callScreenShowsTheStatesAndHangsUp() {
        // camera or microphone refused: no call
        CallSession session = VideoCallClient.getInstance(app).createSession(Collections.singletonList(9), CallTypes.ConferenceType.QB_CONFERENCE_TYPE_VIDEO);
        VideoCallActivity screen = callScreen(session);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Arrays.asList(CallPermissions.PERMISSIONS), Arrays.asList(asked.requestedPermissions));
        // With the second permission refused, the session is closed and the screen finishes
        // without a call.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(session.isClosed() && screen.isFinishing());

        // Granted here, so the screens built in the loop below do not ask again.
        shadowOf(app).grantPermissions(CallPermissions.PERMISSIONS);
        // Each partner move is paired by index with the status text it should produce.
        List<Consumer<CallSession>> moves = Arrays.asList(CallSession::opponentAccepted,
                CallSession::opponentRejected, CallSession::opponentNoAnswer, CallSession::opponentHungUp);
        int[] states = {R.string.text_status_connected, R.string.text_status_rejected,
                R.string.text_status_no_answer, R.string.text_status_hang_up};
        for (int i = 0; i < moves.size(); i++) {
            session = VideoCallClient.getInstance(app).createSession(Collections.singletonList(9), CallTypes.ConferenceType.QB_CONFERENCE_TYPE_VIDEO);
            screen = callScreen(session);
            idle();
            assertEquals("Anna", text(screen, R.id.partner_name));
            assertEquals(app.getString(R.string.opponent_pending), text(screen, R.id.call_status));
            // While the call is pending, the app's chatSession holds this screen's hang-up button.
            assertSame(screen.findViewById(R.id.hang_up), MainApplication.getInstance().chatSession.actionButton);
            moves.get(i).accept(session);
            idle();
            assertEquals(app.getString(states[i]), text(screen, R.id.call_status));
            // a call the partner ended holds no hang-up button; the button still closes the screen
            assertEquals(i == 0, MainApplication.getInstance().chatSession != null);
            screen.findViewById(R.id.hang_up).performClick();
            idle();
            assertTrue(session.isClosed() && screen.isFinishing());
            // After hang-up an accepted call shows the hang-up status, while the other calls keep
            // the status the partner's move set.
            assertEquals(app.getString(states[i == 0 ? 3 : i]), text(screen, R.id.call_status));
            assertNull(MainApplication.getInstance().chatSession);
            assertNull(CallManager.currentSession);
        }
    }

    @Test
    public void incomingCallOpensTheCallAndLostNetworkHangsUp() throws Exception {
        // Granted up front, so the call screen opens without a permission request.
        shadowOf(app).grantPermissions(CallPermissions.PERMISSIONS);
        int caller = cloudUser("bob" + System.nanoTime(), "Bob");
        ActivityController<SearchUserActivity> search = search("callee" + System.nanoTime());
        // The caller's cloud id makes the incoming session, which the app stores in
        // CallManager.currentSession.
        CallSession incoming = VideoCallClient.getInstance(app).receiveCall(caller, CallTypes.ConferenceType.QB_CONFERENCE_TYPE_VIDEO);
        idle();
        assertSame(incoming, CallManager.currentSession);
        // The incoming call reopens the search screen with isRunForCall true instead of opening
        // the call screen directly.
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchUserActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("isRunForCall", false));
        search.newIntent(again); // singleTop
        // The search screen, given the new intent, starts the call screen, which is then run.
        VideoCallActivity call = AppTestSupport.<VideoCallActivity>open(nextStarted(search.get())).get();
        // The partner's name is shown only after the app looks up the caller, so the test polls
        // for it.
        idleUntil("partner", () -> "Bob".equals(text(call, R.id.partner_name)));
        assertEquals(CallTypes.SessionState.CONNECTED, incoming.getState());
        assertEquals(app.getString(R.string.text_status_connected), text(call, R.id.call_status));

        // A disconnected Wi-Fi network followed by CONNECTIVITY_ACTION makes the app hang up the
        // session and close the call screen.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(CallTypes.SessionState.HUNG_UP, incoming.getState());
        assertTrue(call.isFinishing());
        assertNull(MainApplication.getInstance().chatSession);
        search.pause().stop().destroy();
    }
}
