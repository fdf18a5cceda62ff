/*
 * Checks the call internals under Robolectric: a batch of WebRTC stats reports is folded into the
 * session's ConnectionStats and passed to its stats listener, an offer is made only by the call's
 * initiator, and the capturer wrapper forwards each call to its VideoCapturer, runs format changes
 * on a thread of its own and logs only while CallConfig debug is on. The session helper records
 * every listener call in notified, which the stats test counts.
 */
package com.quickblox.videochat.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.webrtc.CapturerObserver;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallInternalsTest {
    /**
     * Each ConnectionStats the stats listener got, in order; one entry per finished batch.
     */
    private final List<ConnectionStats> notified = new ArrayList<>();

    /**
     * CallConfig's debug switch is static, so it is turned off after each test to keep the
     * capturer test's logging from reaching other tests.
     */
    @After
    public void debugOff() {
        CallConfig.setDebugEnabled(false);
    }

    /**
     * Builds a report from alternating name and value strings; integer division drops a trailing
     * name without a value, so five strings give two values.
     */
    private static StatsReport report(String id, String type, String... nameValues) {
        StatsReport.Value[] values = new StatsReport.Value[nameValues.length / 2];
        for (int i = 0; i < values.length; i++) {
            values[i] = new StatsReport.Value(nameValues[2 * i], nameValues[2 * i + 1]);
        }
        return new StatsReport(id, type, values);
    }

    /**
     * A session with the single opponent 7; its listener also checks that it is called with this
     * same session.
     */
    private CallSession session(boolean initiator) {
        CallSession session = new CallSession(Collections.singletonList(7), initiator);
        session.statsListener = (stats, s) -> {
            assertSame(session, s);
            notified.add(stats);
        };
        return session;
    }

    @Test
    public void statsBatchIsFoldedIntoConnectionStats() {
        CallSession session = session(true);
        // Send reports with googTrackId ARDAMSv0 count as video (1500), those without as audio
        // (40); receive reports with googFrameWidthReceived count as video (2000), others as audio
        // (30). The test expects ssrc_5, which has no _send or _recv suffix, to be skipped, since
        // parsing its "x" would throw as the bad batch below does. Only the active candidate pair
        // counts: 700 and 800, not 5 and 6.
        new CallSession.StatsReportObserver(session).onComplete(new StatsReport[] {
            report("ssrc_1_send", "ssrc", "googTrackId", "ARDAMSv0", "bytesSent", "1500"),
            report("ssrc_2_send", "ssrc", "bytesSent", "40"),
            report("ssrc_3_recv", "ssrc", "googFrameWidthReceived", "0", "bytesReceived", "2000"),
            report("ssrc_4_recv", "ssrc", "bytesReceived", "30"),
            report("ssrc_5", "ssrc", "bytesSent", "x"),
            report("bweforvideo", "VideoBwe", "googAvailableSendBandwidth", "300000",
                "googAvailableReceiveBandwidth", "2500000", "googActualEncBitrate", "900",
                "googTargetEncBitrate", "1000"),
            report("Conn-1", "googCandidatePair", "googActiveConnection", "true",
                "bytesReceived", "700", "bytesSent", "800"),
            report("Conn-2", "googCandidatePair", "googActiveConnection", "false",
                "bytesReceived", "5", "bytesSent", "6")});
        ConnectionStats stats = session.connectionStats;
        // The listener got the session's own stats object, once.
        assertEquals(Collections.singletonList(stats), notified);
        assertEquals(1500, stats.videoSendCounter.total);
        assertEquals("1.5 kbps", stats.videoSendRate);
        assertEquals(40, stats.audioSendCounter.total);
        assertEquals(2000, stats.videoRecvCounter.total);
        assertEquals(30, stats.audioRecvCounter.total);
        assertEquals("30 bps", stats.audioRecvRate);
        // Bandwidths are formatted from the raw numbers: 300000 gives "300.0 kbps", 2500000 gives
        // "2.5 Mbps", 900 stays "900 bps".
        assertEquals(Arrays.asList("300.0 kbps", "2.5 Mbps", "900 bps", "1.0 kbps"), Arrays.asList(
            stats.availableSendBandwidth, stats.availableReceiveBandwidth,
            stats.actualEncBitrate, stats.targetEncBitrate));
        assertEquals(700, stats.connectionRecvCounter.total);
        assertEquals(800, stats.connectionSendCounter.total);
        // The raw value is also kept as a string under the report kind and field name.
        assertEquals("1500", stats.values.get("video_send.bytesSent"));

        // Totals run on across batches; an empty batch still notifies once.
        new CallSession.StatsReportObserver(session).onComplete(new StatsReport[] {
            report("ssrc_1_send", "ssrc", "googTrackId", "ARDAMSv0", "bytesSent", "500")});
        new CallSession.StatsReportObserver(session).onComplete(new StatsReport[0]);
        // Three notifications: the first batch, the 500-byte batch and the empty one.
        assertEquals(3, notified.size());
        // The video total goes on from 1500: 1500 + 500 = 2000; audio, absent from the later
        // batches, stays 40.
        assertEquals(2000, stats.videoSendCounter.total);
        assertEquals(40, stats.audioSendCounter.total);

        // A send report without bytesSent stops the batch before the listener runs.
        try {
            // A send report with no values throws NumberFormatException, so the listener is not
            // called and the count stays 3.
            new CallSession.StatsReportObserver(session).onComplete(new StatsReport[] {report("ssrc_9_send", "ssrc")});
            fail();
        } catch (NumberFormatException expected) {
            assertEquals(3, notified.size());
        }

        // A long call's cumulative byte count passes the int range.
        new CallSession.StatsReportObserver(session).onComplete(new StatsReport[] {
            report("ssrc_1_send", "ssrc", "googTrackId", "ARDAMSv0", "bytesSent", "3000000000")});
        // 2000 + 3000000000 = 3000002000, above the int limit of 2147483647, so the total must be
        // a long.
        assertEquals(3000002000L, stats.videoSendCounter.total);
        assertEquals(4, notified.size());
    }

    @Test
    public void offerIsCreatedOnlyWhenTheSessionAllows() {
        CallSession caller = session(true);
        // The initiator's OfferTask makes one offer with the session's media constraints; the
        // callee's makes none.
        new CallSession.OfferTask(caller).run();
        assertEquals(Collections.singletonList(caller.mediaConstraints), caller.peerConnection.offers);
        CallSession callee = session(false);
        new CallSession.OfferTask(callee).run();
        assertTrue(callee.peerConnection.offers.isEmpty());
    }

    @Test
    public void capturerForwardsAndQueuesFormatChangesWhileLoggingOnlyInDebug() throws Exception {
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        List<Thread> formatThreads = Collections.synchronizedList(new ArrayList<>());
        BaseVideoCapturer capturer = new BaseVideoCapturer() { };
        capturer.videoCapturer = new VideoCapturer() {
            public void initialize(SurfaceTextureHelper h, Context c, CapturerObserver o) {
                calls.add("initialize");
            }
            public void startCapture(int w, int h, int fps) {
                calls.add("start " + w + "x" + h + "@" + fps);
            }
            public void stopCapture() {
                calls.add("stop");
            }
            public void changeCaptureFormat(int w, int h, int fps) {
                formatThreads.add(Thread.currentThread());
                calls.add("format " + w);
            }
            public void dispose() {
                calls.add("dispose");
            }
            public boolean isScreencast() {
                return true;
            }
        };
        // Debug is still off here: the call is forwarded but nothing starting with "startCapture"
        // is logged.
        capturer.startCapture(640, 480, 30);
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.startsWith("startCapture")));

        CallConfig.setDebugEnabled(true);
        capturer.initialize(null, null, null);
        capturer.stopCapture();
        // Format changes go to another thread; the loop below waits up to 100 × 20 ms = 2 s until
        // all six calls so far are recorded, before dispose.
        for (int w = 1; w <= 3; w++) {
            capturer.changeCaptureFormat(w, 2, 3);
        }
        for (int i = 0; i < 100 && calls.size() < 6; i++) {
            Thread.sleep(20);
        }
        capturer.dispose();
        assertTrue(capturer.isScreencast());
        // The format changes arrive in the order given, and dispose comes last.
        assertEquals(Arrays.asList("start 640x480@30", "initialize", "stop",
            "format 1", "format 2", "format 3", "dispose"), calls);
        // The format thread is not the test's thread, and it ends once dispose has run.
        assertNotEquals(Thread.currentThread(), formatThreads.get(0));
        formatThreads.get(0).join(2000);
        assertFalse("executor thread ends at dispose", formatThreads.get(0).isAlive());
        // With debug on, stopCapture is logged at DEBUG under a tag ending in ".p".
        ShadowLog.LogItem item = ShadowLog.getLogs().stream()
            .filter(l -> l.msg.equals("stopCapture: ")).findFirst().get();
        assertEquals(Log.DEBUG, item.type);
        assertTrue(item.tag, item.tag.endsWith(".p"));
    }
}
