package com.dorvolix.livevideochat.randomchatting.chatsc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.dorvolix.livevideochat.randomchatting.ServerConfig;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.android.service.MqttAndroidClient$1;
import org.eclipse.paho.android.service.MqttConnection;
import org.eclipse.paho.android.service.MqttDeliveryTokenAndroid;
import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.android.service.MqttTokenAndroid;
import org.eclipse.paho.android.service.Status;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

public class Service_Mqtt extends Service implements MqttCallback {
    public static MqttAndroidClient mqttClient;
    public static String uniqueId;
    boolean isStarted = false;
    public static int connectAttempts = 0;

    public static boolean publishMessage(String topic, String message) {
        boolean published = false;
        try {
            if (false) {
                throw (MqttException) null;
            }
            if (Service_Mqtt.mqttClient != null && Service_Mqtt.mqttClient.a()) {
                MqttMessage mqttMessage = new MqttMessage(message.getBytes());
                mqttMessage.b(1);
                mqttMessage.b(false);
                MqttAndroidClient mqttAndroidClient = Service_Mqtt.mqttClient;
                final MqttDeliveryTokenAndroid mqttDeliveryTokenAndroid = new MqttDeliveryTokenAndroid(mqttAndroidClient, mqttMessage);
                String activityToken = mqttAndroidClient.a(mqttDeliveryTokenAndroid);
                IMqttDeliveryToken publish = mqttAndroidClient.c.b(mqttAndroidClient.d).a(topic, mqttMessage, activityToken);
                mqttDeliveryTokenAndroid.a = publish;
                Logger.logDebug("Message published", topic + "  " + message);
                published = true;
            } else {
                try {
                    ChatApplication.instance.startMqttService();
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
            }
        } catch (MqttException localMqttException) {
            localMqttException.printStackTrace();
        }
        return published;
    }

    public static void disconnectClient() {
        try {
            if (false) {
                throw (MqttException) null;
            }
            if (Service_Mqtt.mqttClient != null) {
                MqttAndroidClient mqttAndroidClient = Service_Mqtt.mqttClient;
                String activityToken = mqttAndroidClient.a(new MqttTokenAndroid(mqttAndroidClient, null));
                MqttService service = mqttAndroidClient.c;
                String clientHandle = mqttAndroidClient.d;
                service.b(clientHandle).a(activityToken);
                service.d.remove(clientHandle);
                service.stopSelf();
            }
            Service_Mqtt.mqttClient = null;
            return;
        } catch (MqttException localMqttException) {
            localMqttException.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logDebug("MQTT SERVICE", "ONCREATE");
        connectAttempts = 0;
    }

    @Override
    public IBinder onBind(Intent claz) {
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDebug("MQTT SERVICE", "ONSTARTCOMMAND");
        new Thread(new Runnable() {
            public final void run() {
                handleStart();
            }

        }, "MQTTservice").start();

        return START_STICKY;
    }

    final synchronized void handleStart() {
        Logger.logDebug("MQTT SERVICE", "handleStart");
        if (Service_Mqtt.mqttClient == null) {
            if (connectAttempts > 3) {
                connectAttempts = 0;
                cancelReconnectAlarm();
                return;
            }
            try {
                if (false) {
                    throw (MqttException) null;
                }
                SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
                Service_Mqtt.uniqueId = mPreferences.getString("UNIQUE_ID", null);

                if (Service_Mqtt.uniqueId == null) {
                    Service_Mqtt.uniqueId = Settings.Secure.getString(getContentResolver(), "android_id");
                    SharedPreferences.Editor editor = mPreferences.edit();
                    editor.putString("UNIQUE_ID", Service_Mqtt.uniqueId);
                    editor.commit();
                }

                if (TextUtils.isEmpty(Service_Mqtt.uniqueId)) return;

                Logger.logDebug("MQTT ANDROID_ID", " " + Service_Mqtt.uniqueId);

                mqttClient = new MqttAndroidClient(this.getApplicationContext(), "tcp://" + ServerConfig.get(this).getHost() + ":1883", Service_Mqtt.uniqueId);
                MqttConnectOptions options = new MqttConnectOptions();
                options.a(4);
                options.h = false;

                Logger.logDebug("Connecting to broker: ", "TRYING123");

                MqttAndroidClient client = Service_Mqtt.mqttClient;
                IMqttActionListener connectListener = new IMqttActionListener() {
                    @Override
                    public final void a(Throwable throwable) {
                        Logger.logDebug("MQTT SERVICE", "CONNECTED FAILED  --  ");
                        throwable.printStackTrace();

                        Service_Mqtt.disconnectClient();

                        try {
                            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                            boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
                            if (isConnected) {
                                Logger.logDebug("CONNECT ATTEMP", Service_Mqtt.connectAttempts + " ");
                                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                PendingIntent scheduler = PendingIntent.getService(Service_Mqtt.this, 0, new Intent(Service_Mqtt.this, Service_Mqtt.class), 0);
                                am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 35000, 35000, scheduler);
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
                            Service_Mqtt.connectAttempts = 0;
                            new MqttMessage().b(1);

                            // subscribe to this device's own topic with QoS 1
                            MqttAndroidClient client = Service_Mqtt.mqttClient;
                            String topic = Service_Mqtt.uniqueId;
                            String activityToken = client.a(new MqttTokenAndroid(client, null, new String[]{topic}));
                            MqttConnection connection = client.c.b(client.d);
                            connection.h.a("MqttConnection",
                                    "subscribe({" + topic + "},1,{" + (String) null + "}, {" + activityToken + "}");
                            Bundle bundle = new Bundle();
                            bundle.putString("MqttService.callbackAction", "subscribe");
                            bundle.putString("MqttService.activityToken", activityToken);
                            bundle.putString("MqttService.invocationContext", null);
                            if (connection.g != null && connection.g.a()) {
                                MqttConnection.MqttConnectionListener listener = connection.new MqttConnectionListener(bundle, (byte) 0);
                                try {
                                    connection.g.a(new String[]{topic}, new int[]{1}, listener);
                                    return;
                                } catch (Exception ex) {
                                    connection.a(bundle, ex);
                                    return;
                                }
                            }
                            bundle.putString("MqttService.errorMessage", "not connected");
                            connection.h.b("subscribe", "not connected");
                            connection.h.a(connection.e, Status.ERROR, bundle);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                };

                // bind to the Paho service and connect with the options above
                IMqttToken token = new MqttTokenAndroid(client, connectListener);
                client.f = options;
                client.g = token;
                if (client.c == null) {
                    Intent intent = new Intent();
                    intent.setClassName(client.e, "org.eclipse.paho.android.service.MqttService");
                    if (client.e.startService(intent) == null) {
                        IMqttActionListener actionListener = token.b();
                        if (actionListener != null) {
                            actionListener.a(new RuntimeException("cannot start service org.eclipse.paho.android.service.MqttService"));
                        }
                    }
                    client.e.startService(intent);
                    client.e.bindService(intent, client.b, Context.BIND_AUTO_CREATE);
                    client.a(client);
                } else {
                    MqttAndroidClient.a.execute(new MqttAndroidClient$1(client));
                }
                Service_Mqtt.connectAttempts += 1;
                Service_Mqtt.mqttClient.h = this;
            } catch (MqttException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void connectionLost(Throwable throwable) {
        Logger.logDebug("MQTT SERVICE", "CONNECTION LOST");
        Service_Mqtt.disconnectClient();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        Logger.logDebug("NEW MESSAGE", topic + ":   " + message.toString());

        try {
            String messagePayload = message.toString();
            JSONObject jObj = new JSONObject(messagePayload);
            String type = jObj.getString("c");

            if (type.equalsIgnoreCase("new")) {
                Intent broadCast = new Intent();
                broadCast.setAction("CONNECTION_ESTABLISH");
                broadCast.putExtra("data", messagePayload);
                this.sendBroadcast(broadCast);
            } else if (type.equalsIgnoreCase("ack")) {
                Intent broadCast = new Intent();
                broadCast.setAction("CONNECTION_ACKNOWLEDGE");
                broadCast.putExtra("data", messagePayload);
                this.sendBroadcast(broadCast);
            } else if (type.equalsIgnoreCase("ch")) {
                String msg = jObj.getString("ms");
                String uuid = jObj.getString("uuid");

                ChatMessageStore messageStore = new ChatMessageStore(this.getApplicationContext(), uuid);
                String time = "" + System.currentTimeMillis();
                ChatMessage msgObject = new ChatMessage("2", msg, time, 0);
                messageStore.insertMessage(msgObject);
                messageStore.close();

                RecentUsersStore usersStore = new RecentUsersStore(this.getApplicationContext());
                usersStore.updateLastMessage(uuid, msg, time);
                usersStore.close();

                Intent broadCast = new Intent();
                broadCast.setAction("CONNECTION_CHAT_REFRESH");
                broadCast.putExtra("uuid", uuid);
                broadCast.putExtra("ms", msg);
                this.sendBroadcast(broadCast);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
    }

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
