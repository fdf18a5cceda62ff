/*
 * Takes a user's login and password plus a PendingIntent, logs the user in to ChatSession, and
 * sends the outcome back through the PendingIntent. The reply carries result code LOGIN_RESULT and
 * the extras login_result and login_error_message. The service then stops that start request.
 */
package com.dorvolix.livevideochat.randomchatting.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.quickblox.chat.ChatSession;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.ResponseException;
import com.quickblox.users.model.QBUser;

/** Logs the user in to the chat service for video calls; the result goes back through the pending intent. */
public class VideoCallService extends Service {
    /** The result code the pending intent is answered with. */
    public static final int LOGIN_RESULT = 1002;

    /**
     * Only the login and password travel in the intent; other QBUser fields, such as the id, are
     * not passed.
     */
    public static void start(Context context, QBUser user, PendingIntent pendingIntent) {
        Intent intent = new Intent(context, VideoCallService.class);
        intent.putExtra("user_login", user.getLogin());
        intent.putExtra("user_password", user.getPassword());
        intent.putExtra("pending_intent", pendingIntent);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // With no intent there are no credentials, so this start request is stopped without a
        // login.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final PendingIntent pendingIntent = intent.getParcelableExtra("pending_intent");
        QBUser user = new QBUser();
        user.setLogin(intent.getStringExtra("user_login"));
        user.setPassword(intent.getStringExtra("user_password"));
        ChatSession.getInstance().login(user, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                answer(pendingIntent, true, null, startId);
            }

            @Override
            public void onError(ResponseException e) {
                answer(pendingIntent, false, e.getMessage(), startId);
            }
        });
        // The login finishes later in its callback; START_NOT_STICKY means the service is not
        // restarted if it is killed before that.
        return START_NOT_STICKY;
    }

    private void answer(PendingIntent pendingIntent, boolean loggedIn, String error, int startId) {
        Intent result = new Intent();
        result.putExtra("login_result", loggedIn);
        result.putExtra("login_error_message", error);
        try {
            // Sending fills these extras into the PendingIntent's own intent; on success the error
            // extra is null.
            pendingIntent.send(this, LOGIN_RESULT, result);
        } catch (PendingIntent.CanceledException e) {
            Log.e("VideoCallService", "the login result has nobody to go to", e);
        }
        // stopSelf(startId) stops the service only if no newer start request has arrived, so
        // overlapping logins each still get their answer.
        stopSelf(startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
