/*
 * Lets the user search for a random video-chat partner. Tapping the search button posts the user's
 * id and name to the app server. If the server returns a waiting user other than this one, the
 * activity creates a video session with that user, sends them a push notification and opens the
 * call screen. If the returned list is empty, userRegistered is set, and onPause then posts a
 * delete request with the same parameters. Banner and interstitial ads load in onCreate, and the
 * preference "adshownpref" decides whether a tap shows the interstitial or starts the search.
 */
package com.dorvolix.livevideochat.randomchatting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.Volley;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.quickblox.chat.ChatSession;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.ResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.messages.QBPushNotifications;
import com.quickblox.messages.model.QBEnvironment;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.model.QBNotificationType;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.VideoCallClient;
import com.quickblox.videochat.webrtc.CallTypes;
import com.dorvolix.livevideochat.randomchatting.brec.listeners.SearchListener;
import com.dorvolix.livevideochat.randomchatting.brec.recutil.RecordingHolder;
import com.dorvolix.livevideochat.randomchatting.chatsc.Logger;
import com.dorvolix.livevideochat.randomchatting.dialogs.ProgressHelper;
import com.dorvolix.livevideochat.randomchatting.Utils.AppPrefs;
import com.dorvolix.livevideochat.randomchatting.Utils.CallManager;
import com.dorvolix.livevideochat.randomchatting.Utils.FormRequests;
import com.dorvolix.livevideochat.randomchatting.Utils.PermissionChecker;
import com.dorvolix.livevideochat.randomchatting.Utils.UserListHelper;
import com.dorvolix.livevideochat.randomchatting.Utils.UserRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchUserActivity extends BaseActivity implements SearchListener {

    /**
     * Static flag set in onCreate. onDestroy clears it only when this instance is still the one
     * registered in MainApplication, so an older instance's teardown does not clear a newer
     * instance's state.
     */
    public static boolean isActive;
    public PermissionChecker permissionChecker;
    SharedPreferences prefs = null;
    SharedPreferences.Editor prefsEditor;
    private AdView bannerAd;
    private LinearLayout adContainer;
    private InterstitialAd interstitialAd;
    private ProgressHelper.Loader loadingDialog;
    private Handler adHandler;
    private Runnable adRunnable;
    private boolean runForCall;
    private FrameLayout searchingLayout;
    private LinearLayout searchButton;
    private TextView searchingText;
    private CallManager callManager;
    QBUser currentUser;
    /**
     * requestUrl is rebuilt for both the lookup and the delete request. queryUserName starts as a
     * single space, but onCreate overwrites it with the "qusername" extra, which is null when that
     * extra is absent.
     */
    String requestUrl,queryUserName=" ";
    /**
     * Set to true only when a lookup returns an empty "data" array. The OK button of the "no
     * online user" dialog resets it, and onPause reads it to decide whether to send the delete
     * request.
     */
    boolean userRegistered=false;
    @Override
    public void cancelSearch() {
        if (MainApplication.getInstance().chatSession != null) {
            MainApplication.getInstance().chatSession.actionButton.performClick();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchuseractivity);

        isActive = true;
        // Publishes this instance through MainApplication so other code can reach it. onDestroy
        // clears the reference only if it still points here.
        MainApplication.getInstance().searchActivity = this;
        searchingLayout = findViewById(R.id.searchinglay);
        searchButton = findViewById(R.id.searchbutt);
        searchingText = findViewById(R.id.searching);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getBoolean returns false when the key is missing, so an intent without
            // "isRunForCall" leaves the search screen idle.
            runForCall = bundle.getBoolean("isRunForCall");
        }
        currentUser = UserSession.getCurrentUser();

        callManager = CallManager.getInstance(getApplicationContext());
        // Must run after callManager is assigned, because initialize registers that object as the
        // session listener.
        initialize();

        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Resetting the flag on each creation means the first tap after opening shows the
        // interstitial if one has loaded.
        prefsEditor.putBoolean("adshownpref", false);
        prefsEditor.apply();

        if (runForCall) {
            // A call session that already exists is handed straight to the call screen.
            // onNewIntent repeats this check for intents delivered to a running instance.
            if (CallManager.currentSession != null) {
                VideoCallActivity.start(this);
            }
        }

        // Loading starts here so the ad may be ready by the first tap. This listener does nothing
        // and is replaced when the ad is shown.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fanintid));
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

        adContainer = findViewById(R.id.fabbancontainer);
        bannerAd = new AdView(this, getResources().getString(R.string.fanbanid), AdSize.BANNER_HEIGHT_90);
        bannerAd.loadAd();
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // removeAllViews detaches any earlier copy first, so a repeated load event re-adds
                // the banner without giving it a second parent.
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

        permissionChecker = new PermissionChecker(getApplicationContext());
        RecordingHolder.searchListener = this;
        // BUSY_KEY is also cleared in onResume, onPause and onDestroy. The search tap sends the
        // lookup only while this key is false.
        AppPrefs.putBoolean(AppPrefs.BUSY_KEY, false, this);

        TextView links = findViewById(R.id.linksdsn);
        links.setMovementMethod(LinkMovementMethod.getInstance());

        // The cast requires the link text to carry spans, for example from string-resource markup.
        // Each URLSpan is replaced by a LinkSpan over the same range and flags, so a tap opens
        // TermsShowingActivity instead of following the link.
        Spanned spanned = (Spanned) links.getText();
        LinkSpan.OnTermsClickListener onTermsClickListener = () -> startActivity(new Intent(this, TermsShowingActivity.class));

        SpannableString spannableString = new SpannableString(spanned);
        URLSpan[] urls = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
        for (URLSpan urlSpan : urls) {
            int start = spannableString.getSpanStart(urlSpan);
            int end = spannableString.getSpanEnd(urlSpan);
            int flags = spannableString.getSpanFlags(urlSpan);
            spannableString.removeSpan(urlSpan);
            spannableString.setSpan(new LinkSpan(urlSpan.getURL(), onTermsClickListener), start, end, flags);
        }
        links.setText(spannableString);

        try {
            // getStringExtra returns null when the extra is missing, which replaces the one-space
            // default.
            queryUserName = getIntent().getStringExtra("qusername");
        } catch (Exception e) {
            e.printStackTrace();
        }

        searchButton.setOnClickListener(v -> {
            // Every other tap shows a loaded interstitial instead of starting the search
            if (!prefs.getBoolean("adshownpref", false)) {
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    loadingDialog = new ProgressHelper.Loader(this);
                    // Non-cancelable so the loader cannot be dismissed during the 2000 ms wait
                    // before the ad appears.
                    loadingDialog.cancelable = false;
                    loadingDialog.showLoader();
                    adHandler = new Handler();
                    adRunnable = new Runnable() {
                        public void run() {
                            if (loadingDialog != null) {
                                loadingDialog.hideLoader();
                            }
                            interstitialAd.show();
                            // Replaces the earlier no-op listener. After dismissal it loads the
                            // next interstitial so a later tap can show one.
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
                            // With the flag true, the next tap takes the else branch: it resets
                            // the flag and starts the search. Without a loaded ad the flag stays
                            // false and the tap searches directly.
                            prefsEditor.putBoolean("adshownpref", true);
                            prefsEditor.commit();
                        }
                    };
                    adHandler.postDelayed(adRunnable, 2000);
                    // This tap only shows the ad and does not start a search.
                    return;
                }
            } else {
                prefsEditor.putBoolean("adshownpref", false);
                prefsEditor.commit();
            }
            // The searching views are shown before the network and busy checks. Only the error
            // listener and onResume switch back to the idle button.
            searchingText.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.GONE);
            searchingLayout.setVisibility(View.VISIBLE);
            MainApplication app = MainApplication.getInstance();
            if (app.isNetworkAvailable()) {

                // While BUSY_KEY is true no request is sent and the searching views stay visible.
                if (!AppPrefs.getBoolean(AppPrefs.BUSY_KEY, this)) {

                    try {
                        // The host is read from ServerConfig on every tap, so a host stored by the
                        // splash configuration is used.
                        requestUrl = "http://" + ServerConfig.getInstance(this).getHost() + ":8080/v1/getvchatUser";

                        Volley.newRequestQueue(this).add(
                                new FormRequests.ObjectRequest(
                                        requestUrl,
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                Log.d("RESPONSE vChat", response.toString() + " ");

                                                try {
                                                    JSONArray jsonArray = response.getJSONArray("data");

                                                    // Only the first entry of "data" is considered. An
                                                    // empty array means no partner was returned, and
                                                    // userRegistered records that for onPause.
                                                    if (jsonArray.length() != 0) {

                                                        JSONObject waitingUser = jsonArray.getJSONObject(0);
                                                        String partnerId = waitingUser.getString("quid");
                                                        String partnerName = waitingUser.getString("quname");

                                                        // The server's id string is compared with the user's
                                                        // numeric id converted to text. If the only returned
                                                        // entry is this user, a dialog explains that nobody
                                                        // is online, and OK finishes the activity.
                                                        if (!partnerId.equalsIgnoreCase(String.valueOf(currentUser.getId()))) {
                                                            startCall(partnerId, partnerName,CallTypes.ConferenceType.QB_CONFERENCE_TYPE_VIDEO);
                                                        } else {
                                                            new AlertDialog.Builder(SearchUserActivity.this).setMessage("Right Now We didn't find any online user please try in sometime.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    userRegistered = false;
                                                                    finish();
                                                                }
                                                            }).show();
                                                        }
                                                    } else {

                                                        userRegistered = true;
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Log.e("RESPONSE vChat", "error: " + error.toString());
                                                // On a network or HTTP error the idle button comes
                                                // back so the user can retry.
                                                searchingText.setVisibility(View.GONE);
                                                searchButton.setVisibility(View.VISIBLE);
                                                searchingLayout.setVisibility(View.GONE);
                                            }
                                        }
                                ) {
                                    @Override
                                    public Map<String, String> getParams() throws AuthFailureError {
                                        Map<String, String> postParam = new HashMap<String, String>();
                                        postParam.put("quid", String.valueOf(currentUser.getId()));
                                        postParam.put("quname", queryUserName);

                                        return postParam;
                                    }
                                }
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                app.showAlert(this, "Internet Requires!", "Internet requires to get connected..");
            }
        });


    }

    /** Makes the device ready to take calls: incoming calls go to the call manager. */
    private void initialize() {
        // onDestroy removes the same callManager instance, undoing this registration.
        VideoCallClient.getInstance(getApplicationContext()).addSessionCallbacksListener(callManager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppPrefs.putBoolean(AppPrefs.BUSY_KEY, false, this);
        // Cancels a pending delayed ad, so nothing is shown after the activity is destroyed.
        if (adHandler != null) {
            if (adRunnable != null) {
                adHandler.removeCallbacks(adRunnable);
            }
        }
        if (loadingDialog != null)
            loadingDialog.hideLoader();
        try {
            // Deleting the user is asynchronous and its result is only logged. A null currentUser
            // throws inside the try and is printed rather than stopping teardown.
            UserListHelper.init(getApplicationContext());

            UserRequests.deleteUserById(currentUser.getId(), new QBEntityCallback() {
                @Override
                public void onSuccess(Object object) {
                    Log.d("SearchActivity", "Current user was deleted from QB");
                }

                @Override
                public void onError(ResponseException error) {
                    Log.e("SearchActivity", "Current user wasn't deleted from QB " + error);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The chat session is destroyed and the call listener removed without waiting for the user
        // deletion to finish.
        ChatSession.getInstance().destroy();
        VideoCallClient.getInstance(getApplicationContext()).removeSessionCallbacksListener(callManager);
        bannerAd.destroy();
        // Clears the global references only if they still point to this instance, because a newer
        // instance may already have replaced them.
        if (MainApplication.getInstance().searchActivity == this) {
            isActive = false;
            MainApplication.getInstance().searchActivity = null;
        }
        if (RecordingHolder.searchListener == this) {
            RecordingHolder.searchListener = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras() != null) {
            // A new intent with extras but without the flag sets runForCall back to false.
            runForCall = intent.getExtras().getBoolean("isRunForCall");
            if (runForCall) {
                if (CallManager.currentSession != null) {
                    VideoCallActivity.start(this);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        AppPrefs.putBoolean(AppPrefs.BUSY_KEY, false, this);
        // Leaving during the 2000 ms wait cancels the ad. "adshownpref" then stays false, so the
        // next tap tries the ad again.
        if (adHandler != null) {
            if (adRunnable != null) {
                adHandler.removeCallbacks(adRunnable);
            }
        }
        if (loadingDialog != null)
            loadingDialog.hideLoader();

        // The delete request goes out only when the last lookup returned no partner. It uses the
        // same parameters as the lookup so the server can match the entry.
        if(userRegistered)
        {
            try {
                requestUrl = "http://" + ServerConfig.getInstance(this).getHost() + ":8080/v1/deletevchatUser";

                Volley.newRequestQueue(this).add(
                        new FormRequests.ObjectRequest(
                                requestUrl,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Logger.logDebug("RESPONSE stopChat", response.toString() + " ");
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Logger.logError("HttpClient", "error: " + error.toString());
                                    }
                                }
                        ) {
                            @Override
                            public Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> postParam = new HashMap<String, String>();
                                postParam.put("quid", String.valueOf(currentUser.getId()));
                                postParam.put("quname", queryUserName);

                                return postParam;
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppPrefs.putBoolean(AppPrefs.BUSY_KEY, false, this);
        // Each return to the screen, for example after a call or an ad, resets the views to the
        // idle search button.
        searchingText.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
        searchingLayout.setVisibility(View.GONE);
    }

    /**
     * Integer.valueOf throws NumberFormatException for a non-numeric id; the caller's catch in
     * onResponse handles it. The new session is stored in the static CallManager.currentSession,
     * where later code can find it. performAsync(null) sends the push without a callback, so push
     * failures are not observed. The partner's name from the server response travels as an intent
     * extra.
     */
    private void startCall(String opponentId, String partnerName, CallTypes.ConferenceType conferenceType) {
        Log.d("SearchActivity", "startCall()");
        ArrayList<Integer> opponents = new ArrayList<>();
        opponents.add(Integer.valueOf(opponentId));
        CallManager.getInstance(this);
        CallManager.currentSession = VideoCallClient.getInstance(getApplicationContext()).createSession(opponents, conferenceType);
        String message = getString(R.string.incoming_call_message, currentUser.getFullName());
        QBEvent event = new QBEvent();
        event.setNotificationType(QBNotificationType.PUSH);
        event.setEnvironment(QBEnvironment.DEVELOPMENT);
        event.setMessage(message);
        event.setUserIds(new StringifyArrayList<>(opponents));
        QBPushNotifications.createEvent(event).performAsync(null);
        Intent intent = new Intent(this, VideoCallActivity.class);
        intent.putExtra("conversation_reason", false);
        intent.putExtra("partner_name", partnerName);
        startActivity(intent);
    }

    /**
     * Clickable span used for the links text. A click runs the callback, which here opens the
     * terms screen, and does nothing when the callback is null.
     */
    public static final class LinkSpan extends ClickableSpan {

        private OnTermsClickListener callback;
        private String url;

        public LinkSpan(String url, OnTermsClickListener callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        public void onClick(View view) {
            if (callback != null) {
                callback.onTermsClicked();
            }
        }

        public interface OnTermsClickListener {
            void onTermsClicked();
        }
    }

}
