// Stand-in for WebRTC (native, can't run here): constraints for an offer or answer.
package org.webrtc;

public class MediaConstraints {
}
