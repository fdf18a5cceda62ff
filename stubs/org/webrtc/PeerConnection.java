// Stand-in for WebRTC (native, can't run here): a peer connection; it records the offers asked of it,
// counts the bytes of the session descriptions it sent and reports them as stats of its one connection.
package org.webrtc;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PeerConnection {
    public final List<MediaConstraints> offers = new ArrayList<>();
    private long bytesSent;

    public void createOffer(SdpObserver observer, MediaConstraints constraints) {
        offers.add(constraints);
        String sdp = "v=0\r\no=- " + offers.size() + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n";
        bytesSent += sdp.getBytes(StandardCharsets.US_ASCII).length;
    }

    /** Answers the active candidate pair's report (bytes sent and received so far). */
    public void getStats(StatsObserver observer) {
        observer.onComplete(new StatsReport[] {new StatsReport("Conn-0-1-0", "googCandidatePair",
            new StatsReport.Value[] {
                new StatsReport.Value("googActiveConnection", "true"),
                new StatsReport.Value("bytesSent", String.valueOf(bytesSent)),
                new StatsReport.Value("bytesReceived", "0")})});
    }

    public static class IceServer {
    }
}
