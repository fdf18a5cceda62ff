/*
 * Shows one conversation with a single peer, named by the "uuid" extra: messages are read from a
 * per-chat ChatMessageStore into a ListView through MessageAdapter and read again whenever a
 * "CONNECTION_CHAT_REFRESH" broadcast names this chat. Sending stores the text locally as type
 * "1", updates the peer's recent-users entry, publishes a JSON payload through Service_Mqtt to the
 * chat's uuid and reloads the list. Header buttons open the profile, clear the chat, or report the
 * peer; reporting posts to the server, removes local data and closes the screen. Leaving shows an
 * interstitial ad after a two-second loader when one is loaded; onPause and onDestroy cancel that
 * pending step.
 */
package com.dorvolix.livevideochat.randomchatting.chatsc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.toolbox.Volley;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dorvolix.livevideochat.randomchatting.MainApplication;
import com.dorvolix.livevideochat.randomchatting.R;
import com.dorvolix.livevideochat.randomchatting.ServerConfig;
import com.dorvolix.livevideochat.randomchatting.Utils.FormRequests;
import com.dorvolix.livevideochat.randomchatting.dialogs.ProgressHelper;
import com.dorvolix.livevideochat.randomchatting.dialog.ReportCallback;
import com.dorvolix.livevideochat.randomchatting.dialog.ReportDialog;
import com.dorvolix.livevideochat.randomchatting.dialog.ReportDialog.ReportDialogBuilder.ReportIssueOneListener;
import com.dorvolix.livevideochat.randomchatting.dialog.ReportDialog.ReportDialogBuilder.ReportIssueTwoListener;
import com.dorvolix.livevideochat.randomchatting.dialog.ReportDialog.ReportDialogBuilder.ReportIssueThreeListener;
import com.vanniktech.emoji.EmojiPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainChatActivity extends AppCompatActivity {

    ImageView sendButton, profileButton, deleteButton, reportButton, backButton, emojiOpenButton;
    EditText messageInput;
    ListView chatListView;
    TextView usernameText;
    MessageAdapter messageAdapter;
    ScrollView emptyChatLayout;
    LinearLayout infoUserLayout;
    LinearLayout rootLayout;
    ImageView countryFlag;
    TextView countryName;

    /**
     * Kept as a field so that onDestroy unregisters the same instance that onCreate registered.
     */
    private ChatRefreshReceiver chatRefreshReceiver;
    EmojiPopup emojiPopup;

    /**
     * Serves as the key for the local message store, the publish target and the filter for refresh
     * broadcasts; it stays null if the launching intent carried no extras.
     */
    String chatUuid;
    String userName;
    String countryCode;
    /**
     * Only "1" (case-insensitive) selects the male icon; null, empty or any other value shows the
     * female one.
     */
    String gender;

    private InterstitialAd interstitialAd;
    private ProgressHelper.Loader loadingDialog;

    /**
     * The handler and runnable are held so that onPause and onDestroy can remove the delayed ad
     * step before it runs.
     */
    private Handler delayHandler;
    private Runnable delayedRunnable;


    /**
     * When an ad is loaded, the back action is replaced by a non-cancelable loader, a 2000 ms
     * wait, then the ad, with the activity finishing on dismissal; with no loaded ad the default
     * back behaviour runs immediately.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            loadingDialog = new ProgressHelper.Loader(this);
            loadingDialog.cancelable = false;
            loadingDialog.showLoader();

            delayHandler = new Handler();
            delayedRunnable = () -> {
                if (loadingDialog != null) {
                    loadingDialog.hideLoader();
                }
                // This listener replaces the no-op one attached in onCreate; its dismissal
                // callback is the one that closes the chat.
                interstitialAd.show();
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                            MainChatActivity.this.finish();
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
            };
            // If the user leaves before the two seconds pass, onPause removes this runnable, so
            // the ad is not shown and the loader is hidden.
            delayHandler.postDelayed(delayedRunnable, 2000);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Holds a reference to the list read from the store; each reload swaps in a whole new list
     * rather than appending, and the row position doubles as the item id.
     */
    final class MessageAdapter extends BaseAdapter {

        List<ChatMessage> messages = new ArrayList<>();
        Context context;

        public MessageAdapter(Context context, List<ChatMessage> messages) {
            this.context = context;
            this.messages = messages;
        }

        /**
         * Replacing the reference and notifying makes the ListView re-query getCount and getView
         * for the new data.
         */
        public void setMessages(List<ChatMessage> messages) {
            this.messages = messages;
            MessageAdapter.this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Rows are inflated once and their child lookups cached in a ViewHolder stored as the
            // view's tag, so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater messageInflater = LayoutInflater.from(context);
                convertView = messageInflater.inflate(R.layout.messages_itemview, null);
                holder.sentLayout = convertView
                        .findViewById(R.id.sentLayout);
                holder.receivedLayout = convertView
                        .findViewById(R.id.receivedLayout);
                holder.sentText = convertView
                        .findViewById(R.id.message_body);
                holder.sentTime = convertView
                        .findViewById(R.id.time1);
                holder.receivedText = convertView
                        .findViewById(R.id.message_their);
                holder.receivedTime = convertView
                        .findViewById(R.id.time2);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every row contains both a sent and a received layout; the branch below picks one by
            // visibility, and both branches set both visibilities so a recycled row from the other
            // side is reset.
            ChatMessage message = messages.get(position);


            // Type "1" marks a message sent by this user
            if (message.type.equalsIgnoreCase("1")) {
                holder.sentLayout.setVisibility(View.VISIBLE);
                holder.receivedLayout.setVisibility(View.GONE);
                holder.sentText.setText(message.text);
                holder.sentTime.setText(AppUtils.formatShortTime(message.time));

            } else {
                holder.sentLayout.setVisibility(View.GONE);
                holder.receivedLayout.setVisibility(View.VISIBLE);
                holder.receivedText.setText(message.text);
                holder.receivedTime.setText(AppUtils.formatShortTime(message.time));
            }

            return convertView;
        }
    }


    /**
     * Caches the six child views of one row so getView can reuse them for recycled rows.
     */
    final class ViewHolder {
        public RelativeLayout sentLayout, receivedLayout;
        public TextView sentText, receivedText;
        public TextView sentTime, receivedTime;
    }

    /**
     * The selection is posted so it runs after the ListView has processed the adapter's latest
     * data, putting the newest message on screen.
     */
    private void scrollToBottom() {

        chatListView.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                chatListView.setSelection(chatListView.getCount() - 1);
            }
        });
    }

    /**
     * Receives refresh broadcasts for any chat and reacts only to the one this screen shows.
     */
    public final class ChatRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("CONNECTION_CHAT_REFRESH")) {
                Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey("uuid")) {
                    String uuid = extras.getString("uuid");
                    String message = extras.getString("ms");

                    // The uuid comparison is case-insensitive; on a match the whole list is reread
                    // and then marked read, since the messages are now on screen.
                    if (uuid.equalsIgnoreCase(chatUuid)) {
                        reloadMessages();
                        markMessagesRead();
                    }
                }
            }
        }
    }

    /**
     * Builds {"c":"ch","ms":message,"uuid":own id} and publishes it to this chat's uuid; returns
     * the JSON text, or an empty string if an exception is thrown before it is built.
     */
    public final String sendChatMessage(String message) {

        String outMessage = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("c", "ch");
            jsonObject.put("ms", message);
            jsonObject.put("uuid",ChatApplication.uniqueId);
            outMessage = jsonObject.toString();

            Logger.logDebug("CHAT MESSAGE", outMessage+" ");

            // A false result only raises a toast; nothing is retried, and the caller has already
            // stored the message locally.
            if (!Service_Mqtt.publishMessage(chatUuid, outMessage)) {
                Toast.makeText(this, "You are not connected to our server. Try again.", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return outMessage;
    }

    /**
     * Opens the chat's store with the application context, marks every message read and closes it
     * again.
     */
    public final void markMessagesRead() {

        ChatMessageStore store = new ChatMessageStore(getApplicationContext(), chatUuid);
        store.markAllRead();
        store.close();
    }

    /**
     * Reads the full message list on each call and creates the adapter only on the first call; an
     * exception here leaves the previous list and visibility untouched.
     */
    public final void reloadMessages() {

        try {

            ChatMessageStore store = new ChatMessageStore(this, chatUuid);
            List<ChatMessage> messageList = store.getMessages();
            if (messageAdapter == null) {
                messageAdapter = new MessageAdapter(this, messageList);
                chatListView.setAdapter(messageAdapter);
            } else {
                messageAdapter.setMessages(messageList);
            }
            // The store can be closed here because the messages were already copied into
            // messageList.
            store.close();
            scrollToBottom();
            // An empty list swaps the ListView for the placeholder; for example, clearing the chat
            // leaves zero messages, so emptyChatLayout becomes visible and the list is hidden.
            if (messageList.size() == 0) {
                emptyChatLayout.setVisibility(View.VISIBLE);
                chatListView.setVisibility(View.GONE);
            } else {
                emptyChatLayout.setVisibility(View.GONE);
                chatListView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainchatactivity);

        // Without extras, the chat fields remain null and the header shows no name or country.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            chatUuid = extras.getString("uuid");
            userName = extras.getString("nm");
            countryCode = extras.getString("ctr");
            gender = extras.getString("gndr");
        }


        countryFlag=findViewById(R.id.country);
        countryName=findViewById(R.id.cname);
        messageInput = findViewById(R.id.myEditText);
        sendButton = findViewById(R.id.sendtext);
        chatListView = findViewById(R.id.chatListview);
        emptyChatLayout = findViewById(R.id.whenchatempty);
        usernameText = findViewById(R.id.username);
        profileButton = findViewById(R.id.profile);
        deleteButton = findViewById(R.id.delete);
        reportButton = findViewById(R.id.report_user);
        backButton = findViewById(R.id.backnav);
        infoUserLayout = findViewById(R.id.infoudser);
        emojiOpenButton = findViewById(R.id.emojiopen);
        rootLayout = findViewById(R.id.layout_root);

        // Binds the emoji keyboard to the root layout so it can size itself, and to the input
        // field it types into.
        emojiPopup = EmojiPopup.Builder.fromRootView(rootLayout).build(messageInput);
        // Loading starts at creation so that an ad may be ready by the time the user presses back.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fanintid));
        interstitialAd.loadAd();


        // No-op listener until onBackPressed swaps in the one that finishes the activity.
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
        emojiOpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button opens the popup when it is hidden and closes it when it is
                // showing.
                if (!emojiPopup.isShowing()) {
                    // Open the emoji popup: focus the input and bring up the keyboard first
                    emojiPopup.toggle();
                } else {
                    emojiPopup.dismiss();
                }
            }
        });


        messageInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // A touch-down while emoji are showing closes the popup, focuses the field and
                // requests the soft keyboard, then consumes the event; otherwise returning false
                // lets the EditText handle the touch normally.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (emojiPopup.isShowing()) {

                        emojiPopup.dismiss();
                        messageInput.requestFocus();
                        messageInput.setFocusableInTouchMode(true);

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(messageInput, InputMethodManager.SHOW_IMPLICIT);
                        return true;
                    }
                }
                return false;
            }
        });


        // Routed through onBackPressed so the header arrow follows the same ad path as the system
        // back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Passes the same four extras this screen received, so the profile shows the same peer.
        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent profileIntent = new Intent(MainChatActivity.this, UserProfile.class);
                profileIntent.putExtra("uuid", chatUuid);
                profileIntent.putExtra("nm", userName);
                profileIntent.putExtra("ctr", countryCode);
                profileIntent.putExtra("gndr", gender);
                startActivity(profileIntent);
            }
        });

        infoUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the name area acts exactly like the profile icon.
                profileButton.performClick();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing deletes every row of the chat's table (a null where-clause matches all
                // rows) but keeps the table, unlike reporting, which drops it; reloading then
                // shows the empty placeholder.
                new AlertDialog.Builder(MainChatActivity.this)
                        .setMessage("Do you Want to clear Chat with " + userName + " ?")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                ChatMessageStore store = new ChatMessageStore(getApplicationContext(), chatUuid);
                                store.database.delete(store.tableName, null, null);
                                store.close();
                                reloadMessages();

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).show();

            }
        });


        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The builder carries the cancel flag and the callback that the three issue rows
                // invoke with an issue number.
                ReportDialog.ReportDialogBuilder builder = new ReportDialog.ReportDialogBuilder(MainChatActivity.this);
                builder.cancelable = true;
                builder.callback = new ReportCallback() {
                    @Override
                    public void onReport(final int issue) {

                        try {

                            // The host comes from ServerConfig, with a fixed port 8080 and the
                            // reportUser path.
                            String url = "http://" + ServerConfig.getInstance(MainChatActivity.this).getHost() + ":8080/v1/reportUser";

                            // Volley sends this request asynchronously; the local cleanup below
                            // does not wait for the response, so the chat is removed even when the
                            // request fails.
                            Volley.newRequestQueue(MainChatActivity.this).add(new FormRequests.ObjectRequest(url,
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {

                                            Logger.logDebug("RESPONSE_Reported", response.toString() + " ");

                                            Toast.makeText(MainApplication.getInstance(), "User Reported & Deleted Successfully", Toast.LENGTH_SHORT).show();

                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Logger.logError("HttpClient", "error: " + error.toString());
                                }
                            }) {
                                @Override
                                public Map<String, String> getParams() throws AuthFailureError {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("uuid", ChatApplication.uniqueId);

                                    String reportType;

                                    // Issue 5 maps to "chat_sexual_content_b" and 6 to
                                    // "chat_harnrep_b"; any other number falls to
                                    // "chat_inapp_lang_b".
                                    switch (issue) {
                                        case 5:
                                            reportType = "chat_sexual_content_b";
                                            break;
                                        case 6:
                                            reportType = "chat_harnrep_b";
                                            break;
                                        default:
                                            reportType = "chat_inapp_lang_b";
                                            break;

                                    }

                                    params.put("type", reportType);
                                    return params;
                                }
                            });

                            // The peer is removed from recent users and this chat's table is
                            // dropped before the screen closes.
                            RecentUsersStore recentUsersStore = new RecentUsersStore(MainChatActivity.this);
                            recentUsersStore.deleteUser(chatUuid);
                            recentUsersStore.close();

                            ChatMessageStore store = new ChatMessageStore(MainChatActivity.this, chatUuid);
                            store.dropTable();
                            store.close();
                            MainChatActivity.this.finish();

                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                };
                // The dialog is assembled here into the static ReportDialog.dialog field, with
                // each issue row given a listener that holds the builder and therefore its
                // callback.
                ReportDialog.dialog = new Dialog(builder.context);
                ReportDialog.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                ReportDialog.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ReportDialog.dialog.setCancelable(builder.cancelable);
                ReportDialog.dialog.setContentView(R.layout.expliment_chatuser);
                RelativeLayout issueOne = ReportDialog.dialog.findViewById(R.id.report_issue_0);
                RelativeLayout issueTwo = ReportDialog.dialog.findViewById(R.id.report_issue_1);
                RelativeLayout issueThree = ReportDialog.dialog.findViewById(R.id.report_issue_2);
                if (builder.callback != null) {
                    issueOne.setOnClickListener(new ReportIssueOneListener(builder));
                    issueTwo.setOnClickListener(new ReportIssueTwoListener(builder));
                    issueThree.setOnClickListener(new ReportIssueThreeListener(builder));
                }
                ReportDialog.dialog.show();
                new ReportDialog(builder);

            }
        });

        // Default is the female icon; only a non-empty gender equal to "1" switches to male.
        int genderIcon = R.drawable.gender_female_drawable;

        if (!TextUtils.isEmpty(gender) && gender.equalsIgnoreCase("1")) {
            genderIcon = R.drawable.gender_male_drawable;
        }

        profileButton.setImageResource(genderIcon);
        usernameText.setText(userName);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means a whitespace-only message counts as empty and is rejected with a
                // toast.
                final String message = messageInput.getText().toString().trim();
                if (TextUtils.isEmpty(message)) {
                    AppUtils.showToast(MainChatActivity.this, "Enter message.");
                } else if (!AppUtils.checkInternet(MainChatActivity.this)) {

                } else {
                    // Without a connected client, a toast is shown and the service is started; the
                    // message is neither stored nor cleared, so the user can tap send again.
                    if (Service_Mqtt.mqttClient == null || !Service_Mqtt.mqttClient.isConnected()) {
                        Toast.makeText(MainChatActivity.this, "You are not connected to our server. Try again.", Toast.LENGTH_SHORT).show();
                        try {
                            ChatApplication.instance.startMqttService();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        ChatMessageStore store = new ChatMessageStore(MainChatActivity.this, chatUuid);

                        // The send time in epoch milliseconds, kept as text, is stored with the
                        // message and copied to the recent-users entry so both show the same time.
                        final String timeMilli = System.currentTimeMillis() + "";
                        ChatMessage chatMessage = new ChatMessage("1", message, timeMilli, 1);
                        store.insertMessage(chatMessage);
                        store.close();


                        RecentUsersStore recentUsersStore = new RecentUsersStore(getApplicationContext());
                        recentUsersStore.updateLastMessage(chatUuid, message, timeMilli);
                        recentUsersStore.close();

                        // The field is cleared before publishing, so the text is gone from the
                        // input even if publishMessage reports failure.
                        messageInput.setText("");
                        sendChatMessage(message);

                        // Reloading shows the newly stored message and scrolls to it.
                        reloadMessages();
                    }
                }
            }
        });

        // Refresh the conversation when a broadcast for this chat arrives
        chatRefreshReceiver = new ChatRefreshReceiver();
        // Registered here and unregistered in onDestroy, so refreshes are handled for the whole
        // lifetime of the activity.
        registerReceiver(chatRefreshReceiver, new IntentFilter("CONNECTION_CHAT_REFRESH"));

        // Initial load, then every stored message is marked read because the conversation is now
        // open.
        reloadMessages();
        markMessagesRead();


        // Linear scan with case-insensitive code matching and no early exit; if nothing matches,
        // the flag and name views keep their layout defaults.
        if (!TextUtils.isEmpty(countryCode)) {
            for (com.countrypicker.Country country : com.countrypicker.Country.getAllCountries()) {
                if (countryCode.equalsIgnoreCase(country.code)) {
                    countryFlag.setImageResource(country.flag);
                    countryName.setText(country.name);
                }
            }
        }
    }

    /**
     * Besides unregistering the receiver, cancels a pending ad step and hides the loader so
     * neither outlives the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(chatRefreshReceiver);

        if (delayHandler != null && delayedRunnable != null) {
            delayHandler.removeCallbacks(delayedRunnable);
        }
        if (loadingDialog != null) {
            loadingDialog.hideLoader();
        }
    }

    /**
     * Leaving the screen during the two-second wait cancels the ad step and hides the loader, so
     * the ad is not shown over another screen.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (delayHandler != null && delayedRunnable != null) {
            delayHandler.removeCallbacks(delayedRunnable);
        }
        if (loadingDialog != null) {
            loadingDialog.hideLoader();
        }
    }


}
