package com.dorvolix.livevideochat.randomchatting.chatsc;

import static com.dorvolix.livevideochat.randomchatting.AppTestSupport.idleUntil;
import static com.dorvolix.livevideochat.randomchatting.AppTestSupport.runStartedMqttService;
import static com.dorvolix.livevideochat.randomchatting.TestMainApplication.DEVICE_ID;
import static org.junit.Assert.assertEquals;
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
import android.widget.ListView;
import android.widget.TextView;

import com.dorvolix.livevideochat.randomchatting.AppTestSupport;
import com.dorvolix.livevideochat.randomchatting.R;
import com.dorvolix.livevideochat.randomchatting.ServerConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;

/** Random text chat on the real broker and the back-end stand-in, the partner being a plain MQTT client. */
@RunWith(RobolectricTestRunner.class)
public class TextChatTest {
    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<MqttClient> partners = new CopyOnWriteArrayList<>();
    private final List<String> pahoCalls = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServers() throws Exception {
        AppTestSupport.startBroker();
        backend = BackendServer.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        backend.stop();
        AppTestSupport.stopBroker();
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

    /** The other device: a plain MQTT client on its own topic, collecting what arrives there. */
    private MqttClient partner(String uuid, List<JSONObject> inbox) throws Exception {
        MqttClient partner = new MqttClient("tcp://127.0.0.1:1883", uuid, new MemoryPersistence());
        partner.connect();
        partner.subscribe(uuid, 1, (topic, message) -> inbox.add(new JSONObject(new String(message.getPayload(), StandardCharsets.UTF_8))));
        partners.add(partner);
        return partner;
    }

    /** Service_Mqtt's own alarm, which starts it again. */
    private ShadowAlarmManager.ScheduledAlarm reconnectAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(Service_Mqtt.class.getName())) {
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
        // no broker answers on this host: the connection fails, the service disconnects and re-arms its alarm
        ServerConfig.getInstance(app).prefs.edit().putString("livetalkip", "127.0.0.2").commit();
        ActivityController<ChatConnectedUserList> list = Robolectric.buildActivity(ChatConnectedUserList.class).setup();
        runStartedMqttService(app);
        idleUntil("reconnect alarm", () -> reconnectAlarm() != null);
        assertEquals(35000, reconnectAlarm().getIntervalMs());
        assertNull(Service_Mqtt.mqttClient);

        // the broker's host: connected with the device id, the alarm is cancelled, its own topic is subscribed
        ServerConfig.getInstance(app).prefs.edit().remove("livetalkip").commit();
        list.pause().resume();
        connectApp();
        assertTrue(Service_Mqtt.mqttClient.isConnected());
        assertEquals(DEVICE_ID, Service_Mqtt.mqttClient.getClientId());
        assertNull(reconnectAlarm());

        // a partner's message is stored unread, and the broadcast makes the list show it
        RecentUsersStore users = new RecentUsersStore(app);
        users.saveUser(new ChatUser("bob", "Bob", "1", "FR", "1", ""));
        users.close();
        ChatMessageStore store = new ChatMessageStore(app, "bob");
        store.createTable();
        store.close();
        MqttClient bob = partner("bob", new CopyOnWriteArrayList<>());
        send(bob, "{\"c\":\"ch\",\"ms\":\"hi there\",\"uuid\":\"bob\"}");
        ListView rows = list.get().findViewById(R.id.chatListview);
        idleUntil("list refreshed", () -> rows.getAdapter().getCount() == 1
                && "hi there".equals(((ChatUser) rows.getAdapter().getItem(0)).message));
        TextView unread = rows.getAdapter().getView(0, null, rows).findViewById(R.id.unread);
        assertEquals("1", unread.getText().toString());

        // another client takes the device id over: the connection is lost and the service lets its client go
        partner(DEVICE_ID, new CopyOnWriteArrayList<>());
        idleUntil("connection lost", () -> Service_Mqtt.mqttClient == null);
    }

    private static boolean waiting(String uuid) {
        synchronized (backend) {
            return backend.textWaiting.containsKey(uuid);
        }
    }

    private static String post(String call, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:8080/v1/" + call).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The search stored the partner, made his message table and opened the conversation with him. */
    private void assertConversationOpened(Activity search, String uuid, String name) throws Exception {
        idleUntil("conversation with " + name, () -> shadowOf(search).peekNextStartedActivity() != null);
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(MainChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(uuid, chat.getStringExtra("uuid"));
        assertEquals(name, chat.getStringExtra("nm"));
        RecentUsersStore users = new RecentUsersStore(app);
        assertEquals(uuid, users.getAllUsers().get(0).uuid);
        users.close();
        ChatMessageStore store = new ChatMessageStore(app, uuid);
        assertTrue(store.getMessages().isEmpty());
        store.close();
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
        List<JSONObject> bobInbox = new CopyOnWriteArrayList<>();
        MqttClient bob = partner("bob", bobInbox);
        assertEquals("{\"data\":[]}", post("getRandomUser", "uuid=bob"));
        button.performClick();
        idleUntil("request to bob", () -> !bobInbox.isEmpty());
        assertEquals("{\"c\":\"new\",\"uuid\":\"" + DEVICE_ID + "\",\"nm\":\"Nick\",\"ctr\":\"IN\",\"gndr\":\"1\"}",
                bobInbox.get(0).toString());
        send(bob, "{\"c\":\"ack\",\"uuid\":\"bob\",\"nm\":\"Bob\",\"ctr\":\"FR\",\"gndr\":\"1\"}");
        assertConversationOpened(screen, "bob", "Bob");

        // carol asks first: the app answers "ack" on her topic and opens the conversation
        List<JSONObject> carolInbox = new CopyOnWriteArrayList<>();
        send(partner("carol", carolInbox), "{\"c\":\"new\",\"uuid\":\"carol\",\"nm\":\"Carol\",\"ctr\":\"DE\",\"gndr\":\"0\"}");
        assertConversationOpened(screen, "carol", "Carol");
        idleUntil("ack to carol", () -> !carolInbox.isEmpty());
        assertEquals("ack", carolInbox.get(0).getString("c"));
        assertEquals(DEVICE_ID, carolInbox.get(0).getString("uuid"));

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
}
