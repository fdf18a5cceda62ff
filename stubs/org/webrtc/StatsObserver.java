// Stand-in for WebRTC (native, can't run here): receives a batch of stats reports.
package org.webrtc;

public interface StatsObserver {
    void onComplete(StatsReport[] reports);
}
