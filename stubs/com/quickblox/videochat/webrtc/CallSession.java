// Stand-in for the chat/video-call cloud SDK (not served): one call with opponents, its peer connection,
// stats and state (an CallTypes.SessionState value; state listeners are told on the main looper). The opponent's moves
// (opponentAccepted and the like) are played by whoever stands for the remote device.
// It holds the SDK's own offer task and stats observer (OfferTask, StatsReportObserver). No anonymous
// classes here: the SDK's CallSession$7 takes such a name.
package com.quickblox.videochat.webrtc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.quickblox.core.logging.CoreLogger;
import com.quickblox.videochat.webrtc.stats.BitrateFormatter;

import com.quickblox.videochat.webrtc.logging.Logger;

import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class CallSession implements SdpObserver {
    static final Logger logger = Logger.getLogger(CallSession.class.getSimpleName());
    final String tag = "CallSession";
    final List<Integer> opponents;
    private final boolean initiator;
    private final CallTypes.ConferenceType conferenceType;
    private final Set<SessionStateListener> stateListeners = new CopyOnWriteArraySet<>();
    private volatile int state = CallTypes.SessionState.PENDING;
    private volatile boolean closed;
    final PeerConnection peerConnection = new PeerConnection();
    final SdpObserver sdpConstraints = this;
    final MediaConstraints mediaConstraints = new MediaConstraints();
    final ConnectionStats connectionStats = new ConnectionStats();
    StatsListener statsListener = (stats, session) -> { };

    /** initiator: this side starts the call, so it makes the offer. */
    public CallSession(List<Integer> opponents, boolean initiator) {
        this(opponents, CallTypes.ConferenceType.QB_CONFERENCE_TYPE_VIDEO, initiator);
    }

    public CallSession(List<Integer> opponents, CallTypes.ConferenceType conferenceType, boolean initiator) {
        this.opponents = opponents;
        this.conferenceType = conferenceType;
        this.initiator = initiator;
    }

    public List<Integer> getOpponents() {
        return opponents;
    }

    public CallTypes.ConferenceType getConferenceType() {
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

    /** Pending until the opponent answers; the initiator makes its offer (OfferTask). */
    public void startCall() {
        if (changeState(CallTypes.SessionState.PENDING, false)) {
            new OfferTask(this).run();
        }
    }

    /** This side takes an incoming call. */
    public void acceptCall() {
        connect();
    }

    public void hangUp() {
        changeState(CallTypes.SessionState.HUNG_UP, true);
    }

    public void opponentAccepted() {
        connect();
    }

    public void opponentRejected() {
        changeState(CallTypes.SessionState.REJECTED, true);
    }

    public void opponentHungUp() {
        changeState(CallTypes.SessionState.HUNG_UP, true);
    }

    public void opponentNoAnswer() {
        changeState(CallTypes.SessionState.NO_ANSWER, true);
    }

    /** Connected, then one stats round (StatsReportObserver) over what the peer connection sent. */
    private void connect() {
        if (changeState(CallTypes.SessionState.CONNECTED, false)) {
            peerConnection.getStats(new StatsReportObserver(this));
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

    /** Whether the session may create the offer (OfferTask). */
    static boolean mayCreateOffer(CallSession session) {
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

    static final class OfferTask implements Runnable {
        final CallSession callSession;

        OfferTask(CallSession callSession) {
            this.callSession = callSession;
        }

        @Override
        public final void run() {
            // The offer is created only when this session check returns true; otherwise the task
            // does nothing.
            if (mayCreateOffer(callSession)) {
                callSession.peerConnection.createOffer(callSession.sdpConstraints,
                    callSession.mediaConstraints);
            }
        }
    }

    /**
     * Folds each stats report into the session's ConnectionStats, then notifies the stats listener
     * once for the whole batch.
     */
    static final class StatsReportObserver implements StatsObserver {
        final CallSession callSession;

        StatsReportObserver(CallSession callSession) {
            this.callSession = callSession;
        }

        @Override
        public final void onComplete(StatsReport[] reports) {
            // With an empty array no counters change, but the listener is still called once.
            for (StatsReport report : reports) {
                logger.log(callSession.tag, "report : id " + report.id + ", type : "
                    + report.type);
                // All reports in the batch update this same object in place, and the listener
                // receives it.
                ConnectionStats stats = callSession.connectionStats;
                CoreLogger.log("parseStatsReport");
                Map<String, String> values;
                long startTime;
                // Reports of type ssrc are split by id into send and recv. An ssrc id containing
                // neither is skipped.
                if (report.type.equals("ssrc") && report.id.contains("ssrc")) {
                    if (report.id.contains("send")) {
                        CoreLogger.log("parseSendSsrcStatsReport");
                        String trackId = ConnectionStats.parseReport(report).get(
                            "googTrackId");
                        // Only a track id containing "ARDAMSv0" counts as video send. Any other
                        // id, or no id at all, is counted as audio send.
                        if ((trackId != null) && (trackId.contains("ARDAMSv0"))) {
                            values = ConnectionStats.parseReport(report);
                            CoreLogger.log("parseVideoSendStatsReport: report=" + values.toString());
                            // The start time feeds the "time measure" log once the send branch
                            // finishes.
                            startTime = SystemClock.uptimeMillis();
                            ConnectionStats.fillCounters(values, "video_send", stats);
                            // bytesSent must parse as a decimal long. A missing value throws,
                            // which stops the whole batch before the listener runs.
                            stats.videoSendCounter.add(Long.parseLong(values.get("bytesSent")));
                            // The rate is formatted from the counter's running total, read after
                            // the add above.
                            stats.videoSendRate = BitrateFormatter
                                .format(stats.videoSendCounter.total);
                        } else {
                            values = ConnectionStats.parseReport(report);
                            CoreLogger.log("parseAudioSendStatsReport: report=" + values.toString());
                            startTime = SystemClock.uptimeMillis();
                            ConnectionStats.fillCounters(values, "audio_send", stats);
                            stats.audioSendCounter.add(Long.parseLong(values.get("bytesSent")));
                            stats.audioSendRate = BitrateFormatter
                                .format(stats.audioSendCounter.total);
                        }
                        CoreLogger.log("time measure=" + (SystemClock.uptimeMillis() - startTime));
                    } else if (report.id.contains("recv")) {
                        CoreLogger.log("parseRecvSsrcStatsReport");
                        values = ConnectionStats.parseReport(report);

                        // A missing googFrameWidthReceived marks the stream as audio. Any frame
                        // width, even "0", routes it to video.
                        if (values.get("googFrameWidthReceived") == null) {
                            CoreLogger.log("parseAudioRecvStatsReport");
                            ConnectionStats.fillCounters(values, "audio_rcv", stats);
                            stats.audioRecvCounter.add(Long.parseLong(values.get("bytesReceived")));
                            stats.audioRecvRate = BitrateFormatter
                                .format(stats.audioRecvCounter.total);
                        } else {
                            CoreLogger.log("parseVideoRecvStatsReport");
                            ConnectionStats.fillCounters(values, "video_rcv", stats);
                            stats.videoRecvCounter.add(Long.parseLong(values.get("bytesReceived")));
                            stats.videoRecvRate = BitrateFormatter
                                .format(stats.videoRecvCounter.total);
                        }
                    }
                } else {
                    // The bandwidth-estimate report is matched by id, not type. Its fields go
                    // through parseBandwidth rather than into a counter.
                    if (report.id.equals("bweforvideo")) {
                        CoreLogger.log("parseBweStatsReport");
                        values = ConnectionStats.parseReport(report);
                        ConnectionStats.fillCounters(values, "bwe", stats);
                        stats.availableSendBandwidth = ConnectionStats
                            .parseBandwidth(values.get("googAvailableSendBandwidth"));
                        stats.availableReceiveBandwidth = ConnectionStats
                            .parseBandwidth(values.get("googAvailableReceiveBandwidth"));
                        stats.actualEncBitrate = ConnectionStats
                            .parseBandwidth(values.get("googActualEncBitrate"));
                        stats.targetEncBitrate = ConnectionStats
                            .parseBandwidth(values.get("googTargetEncBitrate"));
                        // The report is fully handled here, so the candidate-pair check is
                        // skipped.
                        continue;
                    }
                    if (report.type.equals("googCandidatePair")) {
                        CoreLogger.log("parseConnectionStatsReport");
                        values = ConnectionStats.parseReport(report);
                        // Only the active candidate pair is counted. Inactive pairs in the same
                        // batch leave the connection totals untouched.
                        if ("true".equals(values.get("googActiveConnection"))) {
                            ConnectionStats.fillCounters(values, "connextion", stats);
                            stats.connectionRecvCounter.add(Long.parseLong(values.get("bytesReceived")));
                            stats.connectionRecvRate = BitrateFormatter
                                .format(stats.connectionRecvCounter.total);
                            stats.connectionSendCounter.add(Long.parseLong(values.get("bytesSent")));
                            stats.connectionSendRate = BitrateFormatter
                                .format(stats.connectionSendCounter.total);
                        }
                    }
                }
            }
            // Called after every report is processed, even when none matched.
            callSession.statsListener.onStats(callSession.connectionStats, callSession);
        }
    }
}
