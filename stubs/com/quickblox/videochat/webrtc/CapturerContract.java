// Stand-in for the chat/video-call cloud SDK (not served): what the SDK asks of a video capturer.
package com.quickblox.videochat.webrtc;

import org.webrtc.VideoCapturer;

public interface CapturerContract extends VideoCapturer {
}
