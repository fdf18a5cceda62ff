package com.quickblox.videochat.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The call client as the app drives it; the test plays the opponent's device. */
@RunWith(RobolectricTestRunner.class)
public class CallClientTest {
    private final List<Integer> states = new ArrayList<>();

    private CallSession outgoing() {
        CallSession session = r.a(RuntimeEnvironment.getApplication())
            .a(new ArrayList<>(Collections.singletonList(9)), x.a_2.QB_CONFERENCE_TYPE_VIDEO);
        session.addSessionStateListener((s, state) -> {
            assertSame(session, s);
            assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
            states.add(state);
        });
        return session;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void outgoingCallIsOfferedConnectedWithStatsAndHungUp() {
        CallSession session = outgoing();
        List<ConnectionStats> stats = new ArrayList<>();
        session.statsListener = (s, callSession) -> stats.add(s);

        session.startCall();
        assertEquals(Collections.singletonList(session.mediaConstraints), session.peerConnection.offers);
        assertTrue(states.isEmpty());
        idle();
        assertEquals(Collections.singletonList(x.c_2.d), states);

        session.opponentAccepted();
        assertEquals(x.c_2.g, session.getState());
        assertEquals(Collections.singletonList(session.connectionStats), stats);
        assertTrue(session.connectionStats.connectionSendCounter.total > 0);
        assertEquals(0, session.connectionStats.connectionRecvCounter.total);

        session.hangUp();
        idle();
        assertEquals(Arrays.asList(x.c_2.d, x.c_2.g, x.c_2.n), states);
        assertTrue(session.isClosed());
        // A closed call takes no more moves.
        session.opponentAccepted();
        idle();
        assertEquals(3, states.size());
        assertEquals(1, stats.size());
    }

    @Test
    public void opponentRejectsOrDoesNotAnswer() {
        CallSession rejected = outgoing();
        rejected.startCall();
        rejected.opponentRejected();
        rejected.hangUp();
        CallSession unanswered = outgoing();
        unanswered.startCall();
        unanswered.opponentNoAnswer();
        idle();
        assertEquals(Arrays.asList(x.c_2.d, x.c_2.m, x.c_2.d, x.c_2.k), states);
        assertTrue(rejected.isClosed() && unanswered.isClosed());
    }

    @Test
    public void incomingCallReachesListenersAndIsAccepted() {
        r client = r.a(RuntimeEnvironment.getApplication());
        assertSame(client, r.a(null));
        List<CallSession> received = new ArrayList<>();
        r.SessionCallbacksListener listener = received::add;
        client.addSessionCallbacksListener(listener);
        try {
            CallSession session = client.receiveCall(5, x.a_2.QB_CONFERENCE_TYPE_AUDIO);
            assertTrue(received.isEmpty());
            idle();
            assertEquals(Collections.singletonList(session), received);
            assertEquals(Collections.singletonList(5), session.getOpponents());
            assertEquals(x.a_2.QB_CONFERENCE_TYPE_AUDIO, session.getConferenceType());

            session.startCall();
            session.acceptCall();
            assertTrue(session.peerConnection.offers.isEmpty());
            assertEquals(x.c_2.g, session.getState());
        } finally {
            client.removeSessionCallbacksListener(listener);
        }
    }
}
