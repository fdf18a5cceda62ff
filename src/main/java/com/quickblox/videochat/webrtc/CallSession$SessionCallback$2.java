/*
 * Runnable holding a SessionCallback; run calls CallSession.access$4500 on the CallSession stored
 * in that callback's this$0 field.
 */
package com.quickblox.videochat.webrtc;

final class CallSession$SessionCallback$2 implements Runnable {
     final CallSession.SessionCallback sessionCallback;
     
     CallSession$SessionCallback$2(CallSession.SessionCallback paramSessionCallback) {
          sessionCallback = paramSessionCallback;
     }
     
     @Override
     public final void run()
     {
          CallSession.access$4500(sessionCallback.this$0);
     }
}
