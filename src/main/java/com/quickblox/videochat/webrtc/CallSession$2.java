package com.quickblox.videochat.webrtc;

final class CallSession$2 implements Runnable {
     final CallSession callSession;
     
     CallSession$2(CallSession paramCallSession) {
          callSession = paramCallSession;
     }
     
     @Override
     public final void run() {
          // The offer is created only when this session check returns true; otherwise the task
          // does nothing.
          if (CallSession.access$6000(callSession)) {
               callSession.peerConnection.createOffer(callSession.sdpConstraints,
                    callSession.mediaConstraints);
          }
     }
}
