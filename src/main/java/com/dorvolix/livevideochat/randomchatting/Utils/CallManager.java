package com.dorvolix.livevideochat.randomchatting.Utils;

import android.content.Context;

import com.quickblox.videochat.webrtc.CallSession;

/** Holds the current video call session. */
public final class CallManager {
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
}
