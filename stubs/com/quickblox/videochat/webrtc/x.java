// Stand-in for the chat/video-call cloud SDK (not served): the call types (a_2) and call states (c_2).
package com.quickblox.videochat.webrtc;

public final class x {
    public enum a_2 {
        QB_CONFERENCE_TYPE_VIDEO,
        QB_CONFERENCE_TYPE_AUDIO
    }

    /** The states a call session goes through. */
    public static final class c_2 {
        public static final int d = 1;  // pending
        public static final int e = 2;  // connecting
        public static final int f = 3;  // checking
        public static final int g = 4;  // connected
        public static final int h = 5;  // disconnected
        public static final int i = 6;  // closed
        public static final int j = 7;  // disconnected, timed out
        public static final int k = 8;  // no answer
        public static final int l = 9;  // no answer, timed out
        public static final int m = 10; // rejected
        public static final int n = 11; // hung up
    }
}
