/*
 * Wraps a WebRTC AudioTrack in a public, reassignable field; only code in this package can
 * construct one.
 */
package com.quickblox.videochat.webrtc;

import org.webrtc.AudioTrack;

public final class AudioTrackHolder {
     public AudioTrack audioTrack;
     
     AudioTrackHolder(AudioTrack audioTrack) {
          this.audioTrack = audioTrack;
     }
}
