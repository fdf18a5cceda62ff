// Stand-in for the chat/video-call cloud SDK (not served): one call with opponents, its peer connection and stats.
// No anonymous classes here: the first commit's CallSession$N classes take those names.
package com.quickblox.videochat.webrtc;

import com.quickblox.videochat.webrtc.d.Logger;

import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;

import java.util.List;

public class CallSession implements SdpObserver {
    static final Logger logger = Logger.getLogger(CallSession.class.getSimpleName());
    final String tag = "CallSession";
    final List<Integer> opponents;
    private final boolean initiator;
    final PeerConnection peerConnection = new PeerConnection();
    final SdpObserver sdpConstraints = this;
    final MediaConstraints mediaConstraints = new MediaConstraints();
    final ConnectionStats connectionStats = new ConnectionStats();
    StatsListener statsListener = (stats, session) -> { };

    /** initiator: this side starts the call, so it makes the offer. */
    public CallSession(List<Integer> opponents, boolean initiator) {
        this.opponents = opponents;
        this.initiator = initiator;
    }

    /** Whether the session may create the offer (CallSession$2). */
    static boolean access$6000(CallSession session) {
        return session.initiator;
    }

    // Run by CallSession$7 and SessionCallback$1/$2; the call flow they serve is not written yet.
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

    static final class SessionCallback {
        final CallSession this$0;

        SessionCallback(CallSession session) {
            this$0 = session;
        }
    }
}
