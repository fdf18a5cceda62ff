// Stand-in for the chat/video-call cloud SDK (not served): one call with opponents, its peer connection,
// stats and state (an x.c_2 value; state listeners are told on the main looper). The opponent's moves
// (opponentAccepted and the like) are played by whoever stands for the remote device.
// No anonymous classes here: the first commit's CallSession$N classes take those names.
package com.quickblox.videochat.webrtc;

import android.os.Handler;
import android.os.Looper;

import com.quickblox.videochat.webrtc.d.Logger;

import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class CallSession implements SdpObserver {
    static final Logger logger = Logger.getLogger(CallSession.class.getSimpleName());
    final String tag = "CallSession";
    final List<Integer> opponents;
    private final boolean initiator;
    private final x.a_2 conferenceType;
    private final Set<SessionStateListener> stateListeners = new CopyOnWriteArraySet<>();
    private volatile int state = x.c_2.d;
    private volatile boolean closed;
    final PeerConnection peerConnection = new PeerConnection();
    final SdpObserver sdpConstraints = this;
    final MediaConstraints mediaConstraints = new MediaConstraints();
    final ConnectionStats connectionStats = new ConnectionStats();
    StatsListener statsListener = (stats, session) -> { };

    /** initiator: this side starts the call, so it makes the offer. */
    public CallSession(List<Integer> opponents, boolean initiator) {
        this(opponents, x.a_2.QB_CONFERENCE_TYPE_VIDEO, initiator);
    }

    public CallSession(List<Integer> opponents, x.a_2 conferenceType, boolean initiator) {
        this.opponents = opponents;
        this.conferenceType = conferenceType;
        this.initiator = initiator;
    }

    public List<Integer> getOpponents() {
        return opponents;
    }

    public x.a_2 getConferenceType() {
        return conferenceType;
    }

    public int getState() {
        return state;
    }

    public boolean isClosed() {
        return closed;
    }

    public void addSessionStateListener(SessionStateListener listener) {
        stateListeners.add(listener);
    }

    public void removeSessionStateListener(SessionStateListener listener) {
        stateListeners.remove(listener);
    }

    /** Pending until the opponent answers; the initiator makes its offer (CallSession$2). */
    public void startCall() {
        if (changeState(x.c_2.d, false)) {
            new CallSession$2(this).run();
        }
    }

    /** This side takes an incoming call. */
    public void acceptCall() {
        connect();
    }

    public void hangUp() {
        changeState(x.c_2.n, true);
    }

    public void opponentAccepted() {
        connect();
    }

    public void opponentRejected() {
        changeState(x.c_2.m, true);
    }

    public void opponentHungUp() {
        changeState(x.c_2.n, true);
    }

    public void opponentNoAnswer() {
        changeState(x.c_2.k, true);
    }

    /** Connected, then one stats round (CallSession$5) over what the peer connection sent. */
    private void connect() {
        if (changeState(x.c_2.g, false)) {
            peerConnection.getStats(new CallSession$5(this));
        }
    }

    /** A closed session takes no more moves; returns whether the state changed. */
    private synchronized boolean changeState(final int newState, boolean close) {
        if (closed) {
            return false;
        }
        state = newState;
        closed = close;
        logger.log(tag, "state " + newState);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SessionStateListener listener : stateListeners) {
                listener.onStateChanged(this, newState);
            }
        });
        return true;
    }

    /** Whether the session may create the offer (CallSession$2). */
    static boolean access$6000(CallSession session) {
        return session.initiator;
    }

    // The SDK session's private steps that CallSession$7 and SessionCallback$1/$2 forward to;
    // this stand-in does not play them, it logs them.
    static void access$6900(CallSession session) {
        logger.log(session.tag, "access$6900");
    }

    static void access$4400(CallSession session) {
        logger.log(session.tag, "access$4400");
    }

    static void access$4500(CallSession session) {
        logger.log(session.tag, "access$4500");
    }

    public interface StatsListener {
        void onStats(ConnectionStats stats, CallSession session);
    }

    public interface SessionStateListener {
        void onStateChanged(CallSession session, int state);
    }

    static final class SessionCallback {
        final CallSession this$0;

        SessionCallback(CallSession session) {
            this$0 = session;
        }
    }
}
