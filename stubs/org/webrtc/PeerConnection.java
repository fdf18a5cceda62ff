// Stand-in for WebRTC (native, can't run here): a peer connection; it records the offers asked of it.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class PeerConnection {
    public final List<MediaConstraints> offers = new ArrayList<>();

    public void createOffer(SdpObserver observer, MediaConstraints constraints) {
        offers.add(constraints);
    }

    public static class IceServer {
    }
}
