// Stand-in for the chat/video-call cloud SDK (not served): the video call client, one per process.
// It creates outgoing call sessions and hands incoming ones to its listeners on the main looper.
package com.quickblox.videochat.webrtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class VideoCallClient {
    private static VideoCallClient instance;
    private final Set<SessionCallbacksListener> listeners = new CopyOnWriteArraySet<>();

    public static synchronized VideoCallClient getInstance(Context context) {
        if (instance == null) {
            instance = new VideoCallClient();
        }
        return instance;
    }

    /** A new outgoing call to the opponents; this side makes the offer when it starts. */
    public CallSession createSession(List<Integer> opponents, CallTypes.ConferenceType conferenceType) {
        return new CallSession(opponents, conferenceType, true);
    }

    public void addSessionCallbacksListener(SessionCallbacksListener listener) {
        listeners.add(listener);
    }

    public void removeSessionCallbacksListener(SessionCallbacksListener listener) {
        listeners.remove(listener);
    }

    /** A call from the opponent arrives (played by whoever stands for the remote device). */
    public CallSession receiveCall(int callerId, CallTypes.ConferenceType conferenceType) {
        final CallSession session = new CallSession(Collections.singletonList(callerId), conferenceType, false);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SessionCallbacksListener listener : listeners) {
                listener.onReceiveNewSession(session);
            }
        });
        return session;
    }

    public interface SessionCallbacksListener {
        void onReceiveNewSession(CallSession session);
    }
}
