// Stand-in for the chat/video-call cloud SDK (not served): the call types (ConferenceType) and call states (SessionState).
package com.quickblox.videochat.webrtc;

public final class CallTypes {
    public enum ConferenceType {
        QB_CONFERENCE_TYPE_VIDEO,
        QB_CONFERENCE_TYPE_AUDIO
    }

    /** The states a call session goes through. */
    public static final class SessionState {
        public static final int PENDING = 1;
        public static final int CONNECTING = 2;
        public static final int CHECKING = 3;
        public static final int CONNECTED = 4;
        public static final int DISCONNECTED = 5;
        public static final int CLOSED = 6;
        public static final int DISCONNECT_TIMEOUT = 7;
        public static final int NO_ANSWER = 8;
        public static final int NO_ANSWER_TIMEOUT = 9;
        public static final int REJECTED = 10;
        public static final int HUNG_UP = 11;
    }
}
