// Stand-in for the chat/video-call cloud SDK (not served): writes a bitrate as readable text.
package com.quickblox.videochat.webrtc.stats;

import java.util.Locale;

public final class BitrateFormatter {
    public static String format(long bitsPerSecond) {
        if (bitsPerSecond < 1000) {
            return bitsPerSecond + " bps";
        }
        if (bitsPerSecond < 1000000) {
            return String.format(Locale.US, "%.1f kbps", bitsPerSecond / 1e3);
        }
        return String.format(Locale.US, "%.1f Mbps", bitsPerSecond / 1e6);
    }
}
