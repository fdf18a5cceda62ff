// Stand-in for WebRTC (native, can't run here): the texture a capturer draws into.
package org.webrtc;

public class SurfaceTextureHelper {
}
