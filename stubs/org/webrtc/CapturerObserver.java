// Stand-in for WebRTC (native, can't run here): receives a capturer's frames.
package org.webrtc;

public interface CapturerObserver {
}
