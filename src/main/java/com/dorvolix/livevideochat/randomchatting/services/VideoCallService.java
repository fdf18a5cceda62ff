package com.dorvolix.livevideochat.randomchatting.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.quickblox.users.model.QBUser;

/** Logs the user in to the chat service for video calls; the result goes back through the pending intent. */
public class VideoCallService extends Service {

    public static void start(Context context, QBUser user, PendingIntent pendingIntent) {
        Intent intent = new Intent(context, VideoCallService.class);
        intent.putExtra("user_login", user.getLogin());
        intent.putExtra("user_password", user.getPassword());
        intent.putExtra("pending_intent", pendingIntent);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
