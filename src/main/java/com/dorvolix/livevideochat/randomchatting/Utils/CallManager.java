package com.dorvolix.livevideochat.randomchatting.Utils;

import android.content.Context;
import android.content.Intent;

import com.dorvolix.livevideochat.randomchatting.SearchUserActivity;
import com.quickblox.videochat.webrtc.CallSession;
import com.quickblox.videochat.webrtc.VideoCallClient;

/**
 * Holds the current video call session. Registered with the call client, it takes an incoming call
 * and brings up the search screen for it, which opens the call screen.
 */
public final class CallManager implements VideoCallClient.SessionCallbacksListener {
    public static CallSession currentSession;

    private static CallManager instance;

    private final Context context;

    private CallManager(Context context) {
        this.context = context;
    }

    public static synchronized CallManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new CallManager(app);
        }
        return instance;
    }

    @Override
    public void onReceiveNewSession(CallSession session) {
        currentSession = session;
        Intent intent = new Intent(context, SearchUserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("isRunForCall", true);
        context.startActivity(intent);
    }
}
