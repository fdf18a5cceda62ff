// Stand-in for WebRTC (native, can't run here): receives the outcome of an offer or answer.
package org.webrtc;

public interface SdpObserver {
}
