/*
 * Android service that owns the single MQTT connection, kept in a static field shared with the
 * rest of the app. Each start command runs handleStart on a new thread. When no client exists,
 * handleStart loads or creates the device id, connects to the broker at ServerConfig's host on
 * port 1883, and on success subscribes to a topic equal to that id. A failed connect drops the
 * client and, if the network is up, sets a repeating alarm that restarts this service every 35 s.
 * The retries stop when a connect succeeds, when the network is down at a failure, or once more
 * than three attempts have been counted. Incoming JSON payloads are sorted by their "c" field:
 * "new" and "ack" payloads are rebroadcast unchanged, and "ch" chat messages are stored before a
 * refresh broadcast.
 */
package com.dorvolix.livevideochat.randomchatting.chatsc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.dorvolix.livevideochat.randomchatting.ServerConfig;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

public class Service_Mqtt extends Service implements MqttCallback {
    /**
     * Null when no connection is in progress or established. handleStart builds a client only
     * while this is null, and disconnectClient resets it.
     */
    public static MqttAndroidClient mqttClient;
    public static String uniqueId;
    boolean isStarted = false;
    /**
     * Counts connect calls since the last success or reset. It goes back to 0 on success, in
     * onCreate, and when handleStart gives up after the count passes 3.
     */
    public static int connectAttempts = 0;

    /**
     * Returns true only when the message was handed to a connected client. Otherwise it asks
     * ChatApplication to start the service and returns false; the message is not queued.
     */
    public static boolean publishMessage(String topic, String message) {
        boolean published = false;
        try {
            if (Service_Mqtt.mqttClient != null && Service_Mqtt.mqttClient.isConnected()) {
                MqttMessage mqttMessage = new MqttMessage(message.getBytes());
                // QoS 1 means at-least-once delivery, so a receiver can get the same payload more
                // than once.
                mqttMessage.setQos(1);
                mqttMessage.setRetained(false);
                mqttClient.publish(topic, mqttMessage);
                Logger.logDebug("Message published", topic + "  " + message);
                published = true;
            } else {
                try {
                    ChatApplication.instance.startMqttService();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
        return published;
    }

    public static void disconnectClient() {
        try {
            if (Service_Mqtt.mqttClient != null) {
                mqttClient.disconnect();
            }
            // Reached only when disconnect did not throw; a thrown MqttException leaves the field
            // as it was.
            Service_Mqtt.mqttClient = null;
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logDebug("MQTT SERVICE", "ONCREATE");
        connectAttempts = 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * START_STICKY asks the system to recreate the service after killing it. The connect work runs
     * on its own thread because service callbacks run on the main thread.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDebug("MQTT SERVICE", "ONSTARTCOMMAND");
        new Thread(new Runnable() {
            public final void run() {
                handleStart();
            }

        }, "MQTTservice").start();

        return START_STICKY;
    }

    /**
     * synchronized on the service instance, so overlapping start commands, such as alarm restarts,
     * run one at a time and cannot both see a null client and build two.
     */
    final synchronized void handleStart() {
        Logger.logDebug("MQTT SERVICE", "handleStart");
        if (Service_Mqtt.mqttClient == null) {
            // After four counted connects without success (the count passes 3), the next start
            // resets the count and cancels the alarm. This ends the retry loop until something
            // else starts the service.
            if (connectAttempts > 3) {
                connectAttempts = 0;
                cancelReconnectAlarm();
                return;
            }
            try {
                SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
                Service_Mqtt.uniqueId = mPreferences.getString("UNIQUE_ID", null);

                // Same fallback as ChatApplication, so both use one id stored under "UNIQUE_ID".
                if (Service_Mqtt.uniqueId == null) {
                    Service_Mqtt.uniqueId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    SharedPreferences.Editor editor = mPreferences.edit();
                    editor.putString("UNIQUE_ID", Service_Mqtt.uniqueId);
                    editor.commit();
                }

                // Without an id there is no client id or topic, so no connect is tried and the
                // attempt count does not rise.
                if (TextUtils.isEmpty(Service_Mqtt.uniqueId)) return;

                Logger.logDebug("MQTT ANDROID_ID", " " + Service_Mqtt.uniqueId);

                mqttClient = new MqttAndroidClient(this.getApplicationContext(), "tcp://" + ServerConfig.getInstance(this).getHost() + ":1883", Service_Mqtt.uniqueId);
                MqttConnectOptions options = new MqttConnectOptions();
                options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
                // A non-clean session asks the broker to keep this client's subscription, and its
                // queued QoS 1 messages, across reconnects with the same client id.
                options.setCleanSession(false);

                Logger.logDebug("Connecting to broker: ", "TRYING123");

                IMqttActionListener connectListener = new IMqttActionListener() {
                    @Override
                    public final void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        Logger.logDebug("MQTT SERVICE", "CONNECTED FAILED  --  ");
                        throwable.printStackTrace();

                        // Dropping the client lets the next alarm-driven start pass the null check
                        // in handleStart and build a new one.
                        Service_Mqtt.disconnectClient();

                        try {
                            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                            boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
                            if (isConnected) {
                                Logger.logDebug("CONNECT ATTEMP", Service_Mqtt.connectAttempts + " ");
                                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                // Request code 0 and a plain intent for this service match the
                                // PendingIntent built in cancelReconnectAlarm, which is how that
                                // method can cancel this alarm.
                                PendingIntent reconnectIntent = PendingIntent.getService(Service_Mqtt.this, 0, new Intent(Service_Mqtt.this, Service_Mqtt.class), 0);
                                // RTC_WAKEUP fires even while the device sleeps; the first restart
                                // is 35 s from now, then one every 35 s.
                                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 35000, 35000, reconnectIntent);
                            } else {
                                cancelReconnectAlarm();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public final void onSuccess(IMqttToken iMqttToken) {
                        Logger.logDebug("MQTT SERVICE", "CONNECTED SUCCESSFULLY");
                        try {
                            cancelReconnectAlarm();
                            // Resetting the count gives later failures a fresh set of tries.
                            Service_Mqtt.connectAttempts = 0;

                            // subscribe to this device's own topic with QoS 1
                            mqttClient.subscribe(uniqueId, 1);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                };

                // bind to the Paho service and connect with the options above
                mqttClient.connect(options, null, connectListener);
                // The count rises when the connect is issued, before its outcome is known.
                Service_Mqtt.connectAttempts += 1;
                // Registers this service for connectionLost and messageArrived on the new client.
                Service_Mqtt.mqttClient.setCallback(this);
            } catch (MqttException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void connectionLost(Throwable throwable) {
        Logger.logDebug("MQTT SERVICE", "CONNECTION LOST");
        // Only clears the client and sets no alarm, so reconnecting waits for the next start
        // command, for example one sent from publishMessage.
        Service_Mqtt.disconnectClient();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        Logger.logDebug("NEW MESSAGE", topic + ":   " + message.toString());

        try {
            String messagePayload = message.toString();
            JSONObject json = new JSONObject(messagePayload);
            // getString throws when "c" is missing; the catch below swallows it and the message is
            // dropped.
            String type = json.getString("c");

            if (type.equalsIgnoreCase("new")) {
                Intent broadcast = new Intent();
                broadcast.setAction("CONNECTION_ESTABLISH");
                broadcast.putExtra("data", messagePayload);
                // The raw payload is passed on, and receivers parse its fields themselves.
                this.sendBroadcast(broadcast);
            } else if (type.equalsIgnoreCase("ack")) {
                Intent broadcast = new Intent();
                broadcast.setAction("CONNECTION_ACKNOWLEDGE");
                broadcast.putExtra("data", messagePayload);
                this.sendBroadcast(broadcast);
            } else if (type.equalsIgnoreCase("ch")) {
                String msg = json.getString("ms");
                String uuid = json.getString("uuid");

                // The table is named from the sender's uuid in the payload, so each message lands
                // in that partner's conversation.
                ChatMessageStore messageStore = new ChatMessageStore(this.getApplicationContext(), uuid);
                String time = "" + System.currentTimeMillis();
                // Type "2" marks a received message, and the local receive time, not a time sent
                // by the sender, becomes its timestamp.
                ChatMessage msgObject = new ChatMessage("2", msg, time, 0);
                messageStore.insertMessage(msgObject);
                messageStore.close();

                RecentUsersStore usersStore = new RecentUsersStore(this.getApplicationContext());
                usersStore.updateLastMessage(uuid, msg, time);
                usersStore.close();

                Intent broadcast = new Intent();
                broadcast.setAction("CONNECTION_CHAT_REFRESH");
                broadcast.putExtra("uuid", uuid);
                broadcast.putExtra("ms", msg);
                this.sendBroadcast(broadcast);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
    }

    /**
     * Builds a PendingIntent equal to the one given to setRepeating, so AlarmManager finds and
     * cancels that alarm; when no alarm is set, nothing changes.
     */
    public final void cancelReconnectAlarm() {
        try {
            PendingIntent pendingIntent = PendingIntent.getService(this, 0, new Intent(this, Service_Mqtt.class), 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
