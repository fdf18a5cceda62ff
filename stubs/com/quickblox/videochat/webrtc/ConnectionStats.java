// Stand-in for the chat/video-call cloud SDK (not served): a call's connection statistics, fed from stats reports.
package com.quickblox.videochat.webrtc;

import com.quickblox.videochat.webrtc.stats.BitrateFormatter;

import org.webrtc.StatsReport;

import java.util.HashMap;
import java.util.Map;

public class ConnectionStats {
    public final Counter videoSendCounter = new Counter();
    public final Counter audioSendCounter = new Counter();
    public final Counter videoRecvCounter = new Counter();
    public final Counter audioRecvCounter = new Counter();
    public final Counter connectionSendCounter = new Counter();
    public final Counter connectionRecvCounter = new Counter();
    public String videoSendRate;
    public String audioSendRate;
    public String videoRecvRate;
    public String audioRecvRate;
    public String connectionSendRate;
    public String connectionRecvRate;
    public String availableSendBandwidth;
    public String availableReceiveBandwidth;
    public String actualEncBitrate;
    public String targetEncBitrate;
    /** Every value seen, keyed "prefix.name" (e.g. "video_send.bytesSent"). */
    public final Map<String, String> values = new HashMap<>();

    static Map<String, String> parseReport(StatsReport report) {
        Map<String, String> map = new HashMap<>();
        for (StatsReport.Value value : report.values) {
            map.put(value.name, value.value);
        }
        return map;
    }

    static void fillCounters(Map<String, String> report, String prefix, ConnectionStats stats) {
        for (Map.Entry<String, String> entry : report.entrySet()) {
            stats.values.put(prefix + "." + entry.getKey(), entry.getValue());
        }
    }

    /** A bits-per-second value as readable text; null when the report has none. */
    static String parseBandwidth(String bitsPerSecond) {
        return bitsPerSecond == null ? null : BitrateFormatter.format(Long.parseLong(bitsPerSecond));
    }

    public static final class Counter {
        public long total;

        void add(long amount) {
            total += amount;
        }
    }
}
