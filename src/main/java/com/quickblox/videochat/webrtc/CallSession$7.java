/*
 * Runnable that calls CallSession.access$6900 on the session given to its constructor whenever
 * run.
 */
package com.quickblox.videochat.webrtc;

final class CallSession$7 implements Runnable {
     final CallSession callSession;
     
     CallSession$7(CallSession paramCallSession) {
          callSession = paramCallSession;
     }
     
     @Override
     public final void run()
     {
          CallSession.access$6900(callSession);
     }
}
