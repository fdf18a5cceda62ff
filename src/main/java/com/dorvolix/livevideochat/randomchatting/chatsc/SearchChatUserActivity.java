/*
 * Pairs this device with a random online user for a chat session. Tapping search may first show an
 * interstitial ad after a two-second loader. Otherwise it posts this device's uuid to the server's
 * getRandomUser endpoint; if another uuid comes back, a "new" message is published to that user
 * over MQTT. If none comes back, the screen waits. A single broadcast receiver handles
 * CONNECTION_ESTABLISH, where it replies with "ack", and CONNECTION_ACKNOWLEDGE, where it does
 * not. Both branches store the partner, create a message table and open MainChatActivity. The
 * isWaiting flag is shared by these callbacks and onPause, and decides whether pausing asks the
 * server to drop this user.
 */
package com.dorvolix.livevideochat.randomchatting.chatsc;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.Volley;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dorvolix.livevideochat.randomchatting.R;
import com.dorvolix.livevideochat.randomchatting.ServerConfig;
import com.dorvolix.livevideochat.randomchatting.Utils.FormRequests;
import com.dorvolix.livevideochat.randomchatting.dialogs.ProgressHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SearchChatUserActivity extends AppCompatActivity {

    /**
     * One receiver instance registered for two actions in onCreate; the single unregisterReceiver
     * call in onDestroy removes both registrations.
     */
    private ChatEventReceiver chatReceiver;
    /**
     * Private preferences file named after the package; here it only holds the "adshownpref"
     * toggle that gates the interstitial.
     */
    SharedPreferences prefs = null;
    SharedPreferences.Editor prefsEditor;
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    private LinearLayout adContainer;
    private LinearLayout searchButton;
    private TextView searchingText;
    private FrameLayout searchingLayout;
    TextView infoText;
    String requestUrl;
    /**
     * Set true only when getRandomUser returned an empty list. It is cleared when a partner
     * connects or the "no user" dialog is confirmed, and onPause reads it to decide whether to
     * call deleteRandomUser.
     */
    boolean isWaiting = false;
    /**
     * The loader, handler and runnable are kept as fields so onPause and onDestroy can hide the
     * dialog and cancel an ad display still pending.
     */
    private ProgressHelper.Loader loadingDialog;
    private Handler adHandler;
    private Runnable adRunnable;

    /**
     * Reloads the profile from preferences (gender defaults to "1", name and country to empty)
     * into ChatApplication's statics. It then builds {c:"new", uuid, nm, ctr, gndr} and publishes
     * it through Service_Mqtt, addressed by the peer's uuid. It returns the JSON text, or "" if
     * building the object throws; a publish failure is only printed and the text is still
     * returned.
     */
    public final String sendNewChatRequest(String randomUserId) {
        String payload = "";
        ChatApplication.userName = AppUtils.getPreference(getApplicationContext(),"nm","");
        ChatApplication.gender = AppUtils.getPreference(getApplicationContext(),"gndr","1");
        ChatApplication.country = AppUtils.getPreference(getApplicationContext(),"ctr","");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("c", "new");
            jsonObject.put("uuid", ChatApplication.uniqueId);
            jsonObject.put("nm", ChatApplication.userName);
            jsonObject.put("ctr", ChatApplication.country);
            jsonObject.put("gndr", ChatApplication.gender);

            payload = jsonObject.toString();
            Logger.logDebug("CHAT MESSAGE", payload + " ");

            Service_Mqtt.publishMessage(randomUserId, payload);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payload;
    }

    /**
     * Same message shape and flow as sendNewChatRequest, but with c set to "ack"; only the
     * CONNECTION_ESTABLISH branch of the receiver calls it.
     */
    public final String sendAckChatRequest(String randomUserId) {
        String payload = "";
        ChatApplication.userName = AppUtils.getPreference(getApplicationContext(),"nm","");
        ChatApplication.gender = AppUtils.getPreference(getApplicationContext(),"gndr","1");
        ChatApplication.country = AppUtils.getPreference(getApplicationContext(),"ctr","");

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("c", "ack");
            jsonObject.put("uuid", ChatApplication.uniqueId);
            jsonObject.put("nm", ChatApplication.userName);
            jsonObject.put("ctr", ChatApplication.country);
            jsonObject.put("gndr", ChatApplication.gender);

            payload = jsonObject.toString();
            Logger.logDebug("CHAT MESSAGE", payload + " ");

            Service_Mqtt.publishMessage(randomUserId, payload);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payload;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchuser_chatactivity);
        searchButton = findViewById(R.id.searchbutt);
        searchingText = findViewById(R.id.searching);
        searchingLayout = findViewById(R.id.searchinglay);
        infoText = findViewById(R.id.info);

        // Resets the ad toggle on every launch of this screen, so the first tap after opening can
        // show the interstitial.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("adshownpref", false);
        prefsEditor.apply();

        adContainer = findViewById(R.id.fabbancontainer);
        ChatApplication.userName = AppUtils.getPreference(getApplicationContext(),"nm","");
        ChatApplication.gender = AppUtils.getPreference(getApplicationContext(),"gndr","1");
        ChatApplication.country = AppUtils.getPreference(getApplicationContext(),"ctr","");

        // instantiate interstitial ad
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fanintid));
        // Loading starts before the listener is attached, and the first listener ignores every
        // event; a loaded ad is only used later through isAdLoaded().
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // instantiate banner ad
        bannerAd = new AdView(this, getResources().getString(R.string.fanbanid), AdSize.BANNER_HEIGHT_90);
        bannerAd.loadAd();
        bannerAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The banner is attached only once it has loaded; removeAllViews keeps a repeated
                // onAdLoaded from adding the same view twice.
                adContainer.removeAllViews();
                adContainer.setVisibility(View.VISIBLE);
                adContainer.addView(bannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                // Without connectivity the tap does nothing, and the UI stays on the search
                // button.
                if(!AppUtils.checkInternet(SearchChatUserActivity.this))
                    return;
                // Restarts the MQTT service when there is no client or it is disconnected; a
                // failure is printed and the search still proceeds.
                if(Service_Mqtt.mqttClient==null || !Service_Mqtt.mqttClient.isConnected()) {
                    try {
                        ChatApplication.instance.startMqttService();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Ad gating traced by tap. Tap 1: the flag is false and the ad is loaded, so the
                // loader shows, the ad appears 2000 ms later, the flag becomes true, and the
                // method returns without searching. Tap 2: the flag is true, so it is reset to
                // false and the search runs. If the ad is not loaded, the search runs and the flag
                // stays false.
                if (!prefs.getBoolean("adshownpref", false)) {
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        // show loading dialog before ad
                        loadingDialog = new ProgressHelper.Loader(SearchChatUserActivity.this);
                        loadingDialog.cancelable = false;
                        loadingDialog.showLoader();

                        // The no-argument Handler binds to the looper of the thread running
                        // onClick (the UI thread), so the runnable can touch the dialog and show
                        // the ad.
                        adHandler = new Handler();
                        adRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // dismiss loading dialog
                                if (loadingDialog != null) {
                                    loadingDialog.hideLoader();
                                }
                                // show ad
                                interstitialAd.show();
                                // Replaces the listener after showing so that dismissing the ad
                                // starts loading a fresh one for a later tap.
                                interstitialAd.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {
                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        interstitialAd.loadAd();
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {
                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {
                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {
                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {
                                    }
                                });
                                // commit() writes synchronously, so the flag is stored before the
                                // user can tap again.
                                prefsEditor.putBoolean("adshownpref", true);
                                prefsEditor.commit();
                            }
                        };
                        adHandler.postDelayed(adRunnable, 2000L);
                        return;
                    }
                } else {
                    prefsEditor.putBoolean("adshownpref", false);
                    prefsEditor.commit();
                }

                // Switches to the searching state before the request; only the error callback
                // switches back, so a malformed success response leaves the spinner shown.
                searchingText.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.GONE);
                searchingLayout.setVisibility(View.VISIBLE);

                try {
                    // The URL is rebuilt on each tap from the configured host, with fixed port
                    // 8080 over plain http.
                    requestUrl = "http://" + ServerConfig.getInstance(SearchChatUserActivity.this).getHost() + ":8080/v1/getRandomUser";
                    // A new request queue is created for every tap rather than reusing one.
                    Volley.newRequestQueue(SearchChatUserActivity.this).add(new FormRequests.ObjectRequest(requestUrl, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            //Process os success response
                            Logger.logDebug("RESPONSE startChat", response.toString() + " ");
                            try {
                                // A missing "data" key or a bad entry throws; the exception is
                                // caught and printed, and the UI stays in the searching state.
                                JSONArray array = response.getJSONArray("data");
                                // No candidate was returned. The info text is shown and isWaiting
                                // is set, so leaving the screen sends deleteRandomUser; any
                                // pairing must then arrive as a broadcast.
                                if (array.length() == 0) {
                                    infoText.setVisibility(View.VISIBLE);
                                    isWaiting = true;
                                }
                                else {
                                    // Only the first entry is used. If it is this device's own
                                    // uuid (compared case-insensitively), it is treated as nobody
                                    // being online.
                                    String otherUUID = array.getJSONObject(0).getString("uuid");
                                    if(!otherUUID.equalsIgnoreCase(ChatApplication.uniqueId))
                                        sendNewChatRequest(otherUUID);
                                    else
                                    {
                                        // Confirming the dialog clears isWaiting and closes the
                                        // screen, so the search is not retried automatically.
                                        new AlertDialog.Builder(SearchChatUserActivity.this)
                                                .setMessage("Right Now We didn't find any online user please try in sometime.")
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                isWaiting = false;
                                                                SearchChatUserActivity.this.finish();
                                                            }
                                                        }).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //Process the error
                            Logger.logError("HttpClient", "error: " + error.toString());
                            searchingText.setVisibility(View.GONE);
                            searchButton.setVisibility(View.VISIBLE);
                            searchingLayout.setVisibility(View.GONE);
                        }
                    }) {
                        // The only form parameter sent is this device's uuid.
                        @Override
                        public Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("uuid", ChatApplication.uniqueId);
                            return params;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        chatReceiver = new ChatEventReceiver();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app; onReceive
        // dispatches on the action string.
        ContextCompat.registerReceiver(this, chatReceiver, new IntentFilter("CONNECTION_ESTABLISH"), ContextCompat.RECEIVER_NOT_EXPORTED);//To get event whenever connection is established
        ContextCompat.registerReceiver(this, chatReceiver, new IntentFilter("CONNECTION_ACKNOWLEDGE"), ContextCompat.RECEIVER_NOT_EXPORTED);//To get event whenever connection is to be established

        // Starts MQTT on open as well, when online, so incoming chat requests can be received
        // before the first tap.
        if(AppUtils.checkInternet(this)) {
            if (Service_Mqtt.mqttClient == null || !Service_Mqtt.mqttClient.isConnected()) {
                try {
                    ChatApplication.instance.startMqttService();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(chatReceiver);
        bannerAd.destroy();
        interstitialAd.destroy();
        // Cancels a pending ad display so the runnable cannot show the ad or touch preferences
        // after the activity is gone.
        if (adHandler != null && adRunnable != null) {
            adHandler.removeCallbacks(adRunnable);
        }
        if (loadingDialog != null) {
            loadingDialog.hideLoader();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a queued user is removed from the server's pool. The request is fire-and-forget:
        // its responses are just logged.
        if(isWaiting)
        {
            try {
                requestUrl = "http://" + ServerConfig.getInstance(this).getHost() + ":8080/v1/deleteRandomUser";
                Volley.newRequestQueue(this).add(new FormRequests.ObjectRequest(requestUrl, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        //Process os success response
                        Logger.logDebug("RESPONSE stopChat", response.toString() + " ");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //Process the error
                        Logger.logError("HttpClient", "error: " + error.toString());
                    }
                }) {
                    @Override
                    public Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("uuid", ChatApplication.uniqueId);
                        return params;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns the UI to the idle state so the search button is shown on return; INVISIBLE
        // keeps the info text's layout space.
        searchingText.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
        searchingLayout.setVisibility(View.GONE);
        infoText.setVisibility(View.INVISIBLE);

        // If the runnable is cancelled before running, the flag was never set to true, so the next
        // tap tries the interstitial again.
        if (adHandler != null && adRunnable != null) {
            adHandler.removeCallbacks(adRunnable);
        }
        if (loadingDialog != null) {
            loadingDialog.hideLoader();
        }
    }

    // <-- EVENT RECEIVER FROM SERVER -->

    public final class ChatEventReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("CONNECTION_ESTABLISH")) {
                Bundle data = intent.getExtras();
                if (data != null) {
                    // The "data" extra must be JSON text with uuid, nm, ctr and gndr. A missing
                    // key throws, and the whole broadcast is ignored after the stack trace is
                    // printed.
                    if (data.containsKey("data")) {
                        String payload = data.getString("data");
                        try {
                            JSONObject json = new JSONObject(payload);
                            String uuid = json.getString("uuid");
                            String userName = json.getString("nm");
                            String country = json.getString("ctr");
                            String gender = json.getString("gndr");
                            // The timestamp is the current time in milliseconds as a decimal
                            // string; there is no last message yet.
                            String time = "" +System.currentTimeMillis();
                            String lastMessage = "";

                            ChatUser partner = new ChatUser(uuid, userName, gender, country, time, lastMessage);
                            // check this user to recent user
                            RecentUsersStore recentUsersStore = new RecentUsersStore(context);
                            // Records the partner in the recent-users store, which is closed right
                            // after use.
                            recentUsersStore.saveUser(partner);
                            recentUsersStore.close();
                            // Only this branch replies with "ack"; the CONNECTION_ACKNOWLEDGE
                            // branch does not, so the exchange stops after one request and one
                            // reply.
                            sendAckChatRequest(uuid);
                            //create table
                            ChatMessageStore store = new ChatMessageStore(getApplicationContext(), uuid);
                            store.createTable();
                            store.close();
                            // Cleared before startActivity: opening the chat pauses this screen,
                            // and onPause would otherwise send deleteRandomUser for a user who is
                            // already paired.
                            isWaiting = false;
                            Intent chatIntent = new Intent(SearchChatUserActivity.this, MainChatActivity.class);
                            chatIntent.putExtra("uuid", uuid);
                            chatIntent.putExtra("nm", userName);
                            chatIntent.putExtra("ctr", country);
                            chatIntent.putExtra("gndr", gender);
                            // This activity stays in the back stack, so returning shows it in the
                            // idle state that onPause set.
                            startActivity(chatIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            else if (intent.getAction().equals("CONNECTION_ACKNOWLEDGE")) {
                // Mirrors the CONNECTION_ESTABLISH branch but sends no "ack", because this side
                // started the request.
                Bundle data = intent.getExtras();
                if (data != null) {
                    if (data.containsKey("data")) {
                        String payload = data.getString("data");
                        try {
                            JSONObject json = new JSONObject(payload);
                            String uuid = json.getString("uuid");
                            String userName = json.getString("nm");
                            String country = json.getString("ctr");
                            String gender = json.getString("gndr");
                            String time = "" +System.currentTimeMillis();
                            String lastMessage = "";

                            ChatUser partner = new ChatUser(uuid, userName, gender, country, time, lastMessage);
                            // check this user to recent user
                            RecentUsersStore recentUsersStore = new RecentUsersStore(context);
                            recentUsersStore.saveUser(partner);
                            recentUsersStore.close();
                            //create table
                            ChatMessageStore store = new ChatMessageStore(getApplicationContext(), uuid);
                            store.createTable();
                            store.close();
                            isWaiting = false;
                            Intent chatIntent = new Intent(SearchChatUserActivity.this, MainChatActivity.class);
                            chatIntent.putExtra("uuid", uuid);
                            chatIntent.putExtra("nm", userName);
                            chatIntent.putExtra("ctr", country);
                            chatIntent.putExtra("gndr", gender);
                            startActivity(chatIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
