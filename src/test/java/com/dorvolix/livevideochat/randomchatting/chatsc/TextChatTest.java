package com.dorvolix.livevideochat.randomchatting.chatsc;

import static com.dorvolix.livevideochat.randomchatting.AppTestSupport.idleUntil;
import static com.dorvolix.livevideochat.randomchatting.AppTestSupport.post;
import static com.dorvolix.livevideochat.randomchatting.AppTestSupport.runStartedMqttService;
import static com.dorvolix.livevideochat.randomchatting.TestMainApplication.DEVICE_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.dorvolix.livevideochat.randomchatting.AppTestSupport;
import com.dorvolix.livevideochat.randomchatting.R;
import com.dorvolix.livevideochat.randomchatting.ServerConfig;
import com.dorvolix.livevideochat.randomchatting.dialog.ReportDialog;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;

/** Random text chat on the real broker and the back-end stand-in, the partner being a plain MQTT client. */
@RunWith(RobolectricTestRunner.class)
public class TextChatTest {
    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<MqttClient> partners = new CopyOnWriteArrayList<>();
    private final Map<String, List<String>> inbox = new ConcurrentHashMap<>();
    private final List<String> pahoCalls = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServers() throws Exception {
        backend = BackendServer.start(8080);
        AppTestSupport.startBroker();
    }

    @AfterClass
    public static void stopServers() {
        AppTestSupport.stopBroker();
        backend.stop();
    }

    @Before
    public void watchPahoCalls() {
        // Paho's service tells its client of each finished call by a local broadcast
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pahoCalls.add(intent.getStringExtra("MqttService.callbackAction"));
            }
        }, new IntentFilter("MqttService.callbackToActivity.v0"));
    }

    @After
    public void disconnect() throws Exception {
        if (Service_Mqtt.mqttClient != null) {
            Service_Mqtt.disconnectClient();
            idleUntil("app disconnected", () -> pahoCalls.contains("disconnect"));
        }
        for (MqttClient partner : partners) {
            partner.disconnect();
            partner.close();
        }
    }

    /** Runs the MQTT service the screen started and waits until it listens on its topic. */
    private void connectApp() throws InterruptedException {
        pahoCalls.clear();
        runStartedMqttService(app);
        idleUntil("app subscribed", () -> pahoCalls.contains("subscribe"));
    }

    /** The other device: a plain MQTT client on its own topic, collecting what arrives there in inbox. */
    private MqttClient partner(String uuid) throws Exception {
        MqttClient partner = new MqttClient("tcp://127.0.0.1:1883", uuid, new MemoryPersistence());
        partner.connect();
        inbox.put(uuid, new CopyOnWriteArrayList<>());
        partner.subscribe(uuid, 1, (topic, message) -> inbox.get(uuid).add(message.toString()));
        partners.add(partner);
        return partner;
    }

    /** Service_Mqtt's own alarm, which starts it again. */
    private ShadowAlarmManager.ScheduledAlarm reconnectAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (new Intent(app, Service_Mqtt.class).filterEquals(shadowOf(alarm.operation).getSavedIntent())) {
                return alarm;
            }
        }
        return null;
    }

    private static void send(MqttClient from, String json) throws Exception {
        from.publish(DEVICE_ID, json.getBytes(StandardCharsets.UTF_8), 1, false);
    }

    @Test
    public void mqttServiceConnectsRoutesAndReArmsOnFailure() throws Exception {
        // no broker answers on this host: each failed connection is let go and the reconnect alarm re-armed,
        // until the fifth start gives up and cancels it
        ServerConfig.getInstance(app).prefs.edit().putString("livetalkip", "127.0.0.2").commit();
        ActivityController<ChatConnectedUserList> list = Robolectric.buildActivity(ChatConnectedUserList.class).setup();
        ServiceController<Service_Mqtt> service = runStartedMqttService(app);
        for (int attempt = 1; attempt <= 4; attempt++) {
            int failures = attempt;
            idleUntil("failure " + attempt, () -> Collections.frequency(pahoCalls, "connect") == failures && reconnectAlarm() != null);
            assertEquals(35000, reconnectAlarm().getIntervalMs());
            assertNull(Service_Mqtt.mqttClient);
            shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(reconnectAlarm());
            service.withIntent(AppTestSupport.nextStartedMqttService(app)).startCommand(0, attempt + 1);
        }
        idleUntil("alarm cancelled", () -> reconnectAlarm() == null);
        assertEquals(4, Collections.frequency(pahoCalls, "connect"));

        // the broker's host: connected with the device id, the alarm is cancelled, its own topic is subscribed
        ServerConfig.getInstance(app).prefs.edit().remove("livetalkip").commit();
        list.pause().resume();
        connectApp();
        assertEquals(DEVICE_ID, Service_Mqtt.mqttClient.getClientId());
        assertNull(reconnectAlarm());

        // a partner's message is stored unread, and the broadcast makes the list show it
        ChatScreensTest.storePartner(app, "bob", "Bob", "1", 1, "", 0);
        send(partner("bob"), "{\"c\":\"ch\",\"ms\":\"hi there\",\"uuid\":\"bob\"}");
        ListView rows = list.get().findViewById(R.id.chatListview);
        idleUntil("list refreshed", () -> rows.getAdapter().getCount() == 1
                && "hi there".equals(((ChatUser) rows.getAdapter().getItem(0)).message));
        assertEquals("1", ChatScreensTest.text(rows.getAdapter().getView(0, null, rows), R.id.unread));

        // another client takes the device id over: the connection is lost, the service lets its client go (no alarm)
        partner(DEVICE_ID);
        idleUntil("connection lost", () -> Service_Mqtt.mqttClient == null);
        assertNull(reconnectAlarm());
    }

    private static boolean waiting(String uuid) {
        synchronized (backend) {
            return backend.textWaiting.containsKey(uuid);
        }
    }

    /** The search stored the partner, made his message table and opened the conversation with him. */
    private void assertConversationOpened(Activity search, String uuid, String name) throws Exception {
        idleUntil("conversation with " + name, () -> shadowOf(search).peekNextStartedActivity() != null);
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(MainChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(name, chat.getStringExtra("nm"));
        RecentUsersStore users = new RecentUsersStore(app);
        assertEquals(name, users.getAllUsers().get(0).name);
        users.close();
        assertTrue(ChatScreensTest.tableExists(app, uuid));
    }

    @Test
    public void partnersFindEachOtherThroughTheBackEnd() throws Exception {
        AppUtils.savePreference(app, "nm", "Nick");
        AppUtils.savePreference(app, "gndr", "1");
        AppUtils.savePreference(app, "ctr", "IN");
        ActivityController<SearchChatUserActivity> search = Robolectric.buildActivity(SearchChatUserActivity.class).setup();
        connectApp();
        SearchChatUserActivity screen = search.get();
        View button = screen.findViewById(R.id.searchbutt);

        // nobody waits: the app waits on the list, and leaves it on pause
        button.performClick();
        idleUntil("waiting", () -> screen.infoText.getVisibility() == View.VISIBLE);
        assertTrue(waiting(DEVICE_ID));
        search.pause();
        idleUntil("left the list", () -> !waiting(DEVICE_ID));
        search.resume();

        // bob waits: the app finds him and asks him on his topic; his "ack" opens the conversation
        MqttClient bob = partner("bob");
        assertEquals("{\"data\":[]}", post("getRandomUser", "uuid=bob"));
        button.performClick();
        idleUntil("request to bob", () -> !inbox.get("bob").isEmpty());
        String me = "\"uuid\":\"" + DEVICE_ID + "\",\"nm\":\"Nick\",\"ctr\":\"IN\",\"gndr\":\"1\"}";
        assertEquals("{\"c\":\"new\"," + me, inbox.get("bob").get(0));
        send(bob, "{\"c\":\"ack\",\"uuid\":\"bob\",\"nm\":\"Bob\",\"ctr\":\"FR\",\"gndr\":\"1\"}");
        assertConversationOpened(screen, "bob", "Bob");

        // carol asks first: the app answers "ack" on her topic and opens the conversation
        send(partner("carol"), "{\"c\":\"new\",\"uuid\":\"carol\",\"nm\":\"Carol\",\"ctr\":\"DE\",\"gndr\":\"0\"}");
        assertConversationOpened(screen, "carol", "Carol");
        idleUntil("ack to carol", () -> !inbox.get("carol").isEmpty());
        assertEquals("{\"c\":\"ack\"," + me, inbox.get("carol").get(0));

        // only the app itself is on the list: the alert, whose OK closes the search
        button.performClick();
        idleUntil("waiting again", () -> waiting(DEVICE_ID));
        button.performClick();
        idleUntil("alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Right Now We didn't find any online user please try in sometime.", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil("search closed", screen::isFinishing);
    }

    @Test
    public void conversationSendsReceivesClearsAndReports() throws Exception {
        MqttClient bob = partner("bob");
        ChatScreensTest.storePartner(app, "bob", "Bob", "1", 1, "", 0);
        Intent toBob = new Intent(app, MainChatActivity.class).putExtra("uuid", "bob").putExtra("nm", "Bob")
                .putExtra("ctr", "FR").putExtra("gndr", "1");
        MainChatActivity screen = Robolectric.buildActivity(MainChatActivity.class, toBob).setup().get();
        View send = screen.findViewById(R.id.sendtext);
        send.performClick();
        assertEquals("Enter message.", ShadowToast.getTextOfLatestToast());

        // not connected yet: the app says so and starts its MQTT service; then the message goes to bob's topic
        screen.messageInput.setText("hello bob");
        send.performClick();
        assertEquals("You are not connected to our server. Try again.", ShadowToast.getTextOfLatestToast());
        connectApp();
        send.performClick();
        idleUntil("message to bob", () -> !inbox.get("bob").isEmpty());
        assertEquals("{\"c\":\"ch\",\"ms\":\"hello bob\",\"uuid\":\"" + DEVICE_ID + "\"}", inbox.get("bob").get(0));
        assertEquals("", screen.messageInput.getText().toString());

        // bob's answer is stored, broadcast and shown after the sent message, and read as the conversation is open
        send(bob, "{\"c\":\"ch\",\"ms\":\"hi Nick\",\"uuid\":\"bob\"}");
        ListView rows = screen.chatListView;
        idleUntil("answer shown", () -> rows.getAdapter().getCount() == 2);
        assertEquals("hello bob", ChatScreensTest.text(rows.getAdapter().getView(0, null, rows), R.id.message_body));
        assertEquals("hi Nick", ChatScreensTest.text(rows.getAdapter().getView(1, null, rows), R.id.message_their));
        ChatMessageStore store = new ChatMessageStore(app, "bob");
        assertEquals("1", store.getMessages().get(0).type);
        assertEquals(0, store.getUnreadCount("bob"));

        // the emoji button opens the popup once the keyboard answers, and closes it
        screen.findViewById(R.id.emojiopen).performClick();
        screen.emojiPopup.onReceiveResult(InputMethodManager.RESULT_UNCHANGED_SHOWN, null);
        idleUntil("emoji popup", screen.emojiPopup::isShowing);
        screen.findViewById(R.id.emojiopen).performClick();
        idleUntil("emoji popup closed", () -> !screen.emojiPopup.isShowing());

        // clear empties the table
        screen.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil("chat cleared", () -> screen.emptyChatLayout.getVisibility() == View.VISIBLE);
        assertTrue(store.getMessages().isEmpty());
        store.close();

        // each issue is reported with its type; bob and his messages go, and the conversation closes
        String[] types = {"chat_sexual_content_b", "chat_harnrep_b", "chat_inapp_lang_b"};
        int[] rowIds = {R.id.report_issue_0, R.id.report_issue_1, R.id.report_issue_2};
        int before = backend.reports.size();
        for (int issue = 0; issue < 3; issue++) {
            ChatScreensTest.storePartner(app, "bob", "Bob", "1", 1, "", 0);
            MainChatActivity chat = Robolectric.buildActivity(MainChatActivity.class, toBob).setup().get();
            chat.findViewById(R.id.report_user).performClick();
            ReportDialog.dialog.findViewById(rowIds[issue]).performClick();
            int reported = before + issue + 1;
            idleUntil("report", () -> backend.reports.size() == reported);
            synchronized (backend) {
                assertEquals(Map.of("uuid", DEVICE_ID, "type", types[issue]), backend.reports.get(reported - 1));
            }
            assertTrue(chat.isFinishing());
            assertFalse(ChatScreensTest.tableExists(app, "bob"));
            RecentUsersStore users = new RecentUsersStore(app);
            assertTrue(users.getAllUsers().isEmpty());
            users.close();
        }
    }
}
