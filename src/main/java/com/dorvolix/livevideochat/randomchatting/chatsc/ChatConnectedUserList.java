/*
 * Shows the list of people the user has chatted with and keeps it current. loadConnectedUsers
 * reads every stored user, attaches each user's unread count from the message store, and either
 * creates the ChatUserAdapter or hands it the new list. It then switches between the list and the
 * empty layout. The list is reloaded on each onStart, after a chat is deleted from a row's
 * long-press dialog, and whenever a CONNECTION_CHAT_REFRESH broadcast reaches the receiver
 * registered in onCreate. Starting a new chat needs a saved name, gender and country first;
 * without them the user is sent to the profile screen.
 */
package com.dorvolix.livevideochat.randomchatting.chatsc;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.clans.fab.FloatingActionButton;
import com.dorvolix.livevideochat.randomchatting.R;
import com.dorvolix.livevideochat.randomchatting.dialogs.AlertDialogs.AlertBuilder;
import com.dorvolix.livevideochat.randomchatting.dialogs.DismissListener;

import java.util.ArrayList;
import java.util.List;

public class ChatConnectedUserList extends AppCompatActivity {


    ListView listView;
    ChatUserAdapter adapter;
    ImageView newChatButton,profileButton;
    private FloatingActionButton addRemoteFab;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as long
     * as the activity instance.
     */
    private ConnectionRefreshReceiver refreshReceiver;
    /**
     * Shown in place of listView when there are no stored users.
     */
    RelativeLayout emptyLayout;

    /**
     * Shared by onStart, the row delete action and the refresh receiver, all of which run on the
     * main thread. Each store is opened, read and closed before the next one is opened, and each
     * unread count is cast to int for the row badge.
     */
    public void loadConnectedUsers() {
        RecentUsersStore recentUsersStore = new RecentUsersStore(ChatConnectedUserList.this);
        List<ChatUser> users = recentUsersStore.getAllUsers();
        recentUsersStore.close();
        ChatMessageStore messageStore = new ChatMessageStore(ChatConnectedUserList.this, "user");
        for (ChatUser user : users) {
            user.unreadCount = (int) messageStore.getUnreadCount(user.uuid);
        }
        messageStore.close();


        // The adapter is created only on the first load. Later loads swap its list and notify it,
        // so the ListView keeps the same adapter.
        if (adapter == null) {
            adapter = new ChatUserAdapter(ChatConnectedUserList.this, users);
            listView.setAdapter(adapter);
        } else {
            adapter.updateUsers(users);
        }

        try {
            // An empty list hides the ListView and shows emptyLayout, for example right after the
            // last chat is deleted.
            if (users.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chatconnecteduser);
        listView = findViewById(R.id.chatListview);
        newChatButton = findViewById(R.id.newChat);
        profileButton = findViewById(R.id.profile);
        emptyLayout = findViewById(R.id.relativelayout);
        addRemoteFab = findViewById(R.id.add_remote_fab);

        // The floating button reuses newChatButton's click handler, so both go through the same
        // profile check.
        addRemoteFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newChatButton.performClick();
            }
        });

        newChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are the preference keys that Chat_LetsCreate writes. A missing value reads
                // as null here, and a null or empty value in any of the three counts as no
                // profile.
                String name = AppUtils.getPreference(ChatConnectedUserList.this, "nm", null);
                String gender = AppUtils.getPreference(ChatConnectedUserList.this, "gndr", null);
                String country = AppUtils.getPreference(ChatConnectedUserList.this, "ctr", null);

                if(TextUtils.isEmpty(name) || TextUtils.isEmpty(gender) || TextUtils.isEmpty(country)){
                    AlertBuilder alertBuilder = new AlertBuilder(ChatConnectedUserList.this);
                    alertBuilder.title = "Create Your Profile";
                    alertBuilder.message = "First time you need to create your profile";
                    alertBuilder.iconRes = R.drawable.ic_action_profiledp;
                    alertBuilder.showCancel = true;
                    alertBuilder.buttonText = "Let's Create";
                    // When the prompt's listener fires, the profile screen is opened instead of
                    // the search.
                    alertBuilder.listener = new DismissListener() {
                        @Override
                        public void onDismiss() {
                            Intent createProfileIntent = new Intent(ChatConnectedUserList.this, Chat_LetsCreate.class);
                            startActivity(createProfileIntent);
                        }
                    };
                    alertBuilder.showDialog();

                }
                else {
                    // With all three profile values present, the user goes straight to
                    // SearchChatUserActivity.
                    Intent searchIntent = new Intent(ChatConnectedUserList.this, SearchChatUserActivity.class);
                    startActivity(searchIntent);
                }
            }
        });


        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent createProfileIntent = new Intent(ChatConnectedUserList.this, Chat_LetsCreate.class);
                startActivity(createProfileIntent);
            }
        });

        refreshReceiver = new ConnectionRefreshReceiver();
        // Any broadcast with this action makes the receiver call loadConnectedUsers.
        registerReceiver(refreshReceiver, new IntentFilter("CONNECTION_CHAT_REFRESH"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws, so the two calls must stay together.
        unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MQTT service is restarted only when a network is available and the client is absent
        // or disconnected. A failure to start is printed and does not stop the screen.
        if (AppUtils.checkInternet(ChatConnectedUserList.this)) {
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
    public void onStart() {
        super.onStart();
        // Reloading here, and not only in onCreate, refreshes the list and unread counts each time
        // the user returns from a chat or from the search screen.
        loadConnectedUsers();
    }

    /**
     * Binds ChatUser rows to the list. It keeps the very list object handed over by the activity,
     * and updateUsers replaces that reference before notifying the ListView.
     */
    final class ChatUserAdapter extends BaseAdapter {

        Context context;
        List<ChatUser> users = new ArrayList<>();

        public ChatUserAdapter(Context context, List<ChatUser> users) {
            this.context = context;
            this.users = users;
        }

        public void updateUsers(List<ChatUser> users) {
            this.users = users;
            this.notifyDataSetChanged();
        }

        public int getCount() {
            return users.size();
        }

        public Object getItem(int position) {
            return users.get(position);
        }

        /**
         * Positions double as ids, so an id can point to a different user after a reload.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Holder pattern: a new row is inflated with no parent and its child views looked up
            // once. The holder is stored in the view's tag and reused when the row is recycled.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.chalusers_itemview, null);
                holder.nameText = convertView.findViewById(R.id.title);
                holder.descriptionText = convertView.findViewById(R.id.description);
                holder.timeText = convertView.findViewById(R.id.time);
                holder.unreadText = convertView.findViewById(R.id.unread);
                holder.avatar = convertView.findViewById(R.id.dp);
                holder.flagImage = convertView.findViewById(R.id.countryIMG);

                convertView.setTag(holder);


            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Captured as final for the click and long-click listeners below. They are set again
            // on every bind so a recycled row never acts on the user it showed before.
            final ChatUser user = users.get(position);

            holder.nameText.setText(user.name);
            holder.descriptionText.setText(user.message);


            holder.timeText.setText(AppUtils.formatRelativeDate(user.time));

            // Gender "1" selects the male icon; any other value, including null or empty, shows
            // the female icon. Chat_LetsCreate stores Male as "1" and Female as "0".
            int genderIcon = R.drawable.gender_female_drawable;
            if (!TextUtils.isEmpty(user.gender)) {
                if (user.gender.equalsIgnoreCase("1")) {
                    genderIcon = R.drawable.gender_male_drawable;
                }
            }
            holder.avatar.setImageResource(genderIcon);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chat screen receives the partner's uuid, name, country and gender under
                    // the same keys used for the local profile preferences.
                    Intent chatActivity = new Intent(context, MainChatActivity.class);
                    chatActivity.putExtra("uuid", user.uuid);
                    chatActivity.putExtra("nm", user.name);
                    chatActivity.putExtra("ctr", user.country);
                    chatActivity.putExtra("gndr", user.gender);
                    context.startActivity(chatActivity);
                }
            });


            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Do you Want to delete Chat with " + user.name + " ?")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Deleting removes the user from the recent list and drops the
                                    // message store opened for that uuid. The list is then
                                    // reloaded so the row disappears, and the empty layout shows
                                    // if it was the last one.
                                    RecentUsersStore recentUsersStore = new RecentUsersStore(context);
                                    recentUsersStore.deleteUser(user.uuid);
                                    recentUsersStore.close();

                                    ChatMessageStore messageStore = new ChatMessageStore(context, user.uuid);
                                    messageStore.dropTable();
                                    messageStore.close();


                                    loadConnectedUsers();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User cancelled the dialog
                                }
                            })
                            .show();
                    return true;
                }
            });

            try {
                if (user.unreadCount > 0) {
                    holder.unreadText.setVisibility(View.VISIBLE);
                    holder.unreadText.setText("" + user.unreadCount);
                } else {
                    // INVISIBLE rather than GONE keeps the badge's space in the row layout.
                    holder.unreadText.setVisibility(View.INVISIBLE);
                }

                String countryCode = user.country;
                // Cleared first so a recycled row does not keep the previous user's flag when this
                // code is empty or matches no country.
                holder.flagImage.setImageDrawable(null);

                if (!TextUtils.isEmpty(countryCode)) {
                    // Linear scan of every country, comparing codes without regard to case. The
                    // loop does not stop at a match, so if two entries share a code the later
                    // one's flag is shown.
                    for (com.countrypicker.Country country : com.countrypicker.Country.getAllCountries()) {
                        if (countryCode.equalsIgnoreCase(country.code)) {
                            holder.flagImage.setImageResource(country.flag);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }


    }

    final class ViewHolder {
        public TextView nameText, descriptionText, timeText, unreadText;
        ImageView avatar;
        ImageView flagImage;
    }


    /**
     * Calls loadConnectedUsers for the refresh action; the filter given in onCreate already limits
     * delivery to that action.
     */
    public final class ConnectionRefreshReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (action.equals("CONNECTION_CHAT_REFRESH")) {
                loadConnectedUsers();
            }
        }
    }


}
