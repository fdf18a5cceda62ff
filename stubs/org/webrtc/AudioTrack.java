// Stand-in for WebRTC (native, can't run here): an audio track.
package org.webrtc;

public class AudioTrack {
}
