/*
 * Process-wide application object that keeps a static reference to itself. It also holds static
 * copies of the local user's id, name, gender code and country, loaded once in onCreate from the
 * default shared preferences. The id comes from the stored "UNIQUE_ID" value, falling back to the
 * device's Android ID, which is then saved under the same key that Service_Mqtt reads as its
 * client id. Other code calls startMqttService through the static instance to start the MQTT
 * service when there is no connected client.
 */
package com.dorvolix.livevideochat.randomchatting.chatsc;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;

public class ChatApplication extends Application {
    /**
     * Set in onCreate and null until then, so static callers such as Service_Mqtt.publishMessage
     * rely on onCreate having run.
     */
    public static ChatApplication instance;
    public static String uniqueId, userName, gender, country;

    public final void startMqttService() {
        try {
            // A start command is sent only when the shared client is missing or disconnected; the
            // service itself creates a client only while the field is null.
            if (Service_Mqtt.mqttClient == null || !Service_Mqtt.mqttClient.isConnected())
            {
                Logger.logDebug("MQTT CONNECT", "START SERVICE");
                Intent intent = new Intent(this, Service_Mqtt.class);
                intent.putExtra("online", true);
                startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            // Installs the Google emoji set for the emoji library; a failure is only logged, so
            // startup goes on without it.
            com.vanniktech.emoji.EmojiManager.install(new com.vanniktech.emoji.google.GoogleEmojiProvider());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        ChatApplication.uniqueId = mPreferences.getString("UNIQUE_ID",null);

        // Only the first launch reaches this branch. Later launches reuse the saved value, so the
        // id stays the same across restarts and matches what the service reads.
        if(ChatApplication.uniqueId == null) {
            ChatApplication.uniqueId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString("UNIQUE_ID", ChatApplication.uniqueId);
            editor.commit();
        }

        ChatApplication.userName = AppUtils.getPreference(getApplicationContext(), "nm", "");
        // Gender defaults to "1", which UserProfile treats as male when it picks the icon.
        ChatApplication.gender = AppUtils.getPreference(getApplicationContext(), "gndr", "1");
        ChatApplication.country = AppUtils.getPreference(getApplicationContext(), "ctr", "");

        final Context context = getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        // Only a toast is shown here, since no Activity exists yet to host the alert that
        // AppUtils.checkInternet uses.
        if (!isConnected)
        {
            AppUtils.showToast(context, "Please check your internet connection.");
        }
    }
}
