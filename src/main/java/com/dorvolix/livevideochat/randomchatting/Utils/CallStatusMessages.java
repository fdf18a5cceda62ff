/*
 * Maps call session states to string resource ids for status text shown during a call. A static
 * block fills the table once, and getStatusMessage reads it.
 */
package com.dorvolix.livevideochat.randomchatting.Utils;

import android.util.SparseArray;

import com.quickblox.videochat.webrtc.CallTypes;
import com.dorvolix.livevideochat.randomchatting.R;

public final class CallStatusMessages {
    private static final SparseArray<Integer> statusMessages;


    static {

        statusMessages = new SparseArray<>();

        // Each state s is stored under key s - 1, and getStatusMessage subtracts the same 1, so
        // keys and lookups stay aligned.
        statusMessages.put(CallTypes.SessionState.PENDING - 1, R.string.opponent_pending);
        statusMessages.put(CallTypes.SessionState.CONNECTING - 1, R.string.text_status_connect);
        statusMessages.put(CallTypes.SessionState.CHECKING - 1, R.string.text_status_checking);
        statusMessages.put(CallTypes.SessionState.CONNECTED - 1, R.string.text_status_connected);
        statusMessages.put(CallTypes.SessionState.DISCONNECTED - 1, R.string.text_status_disconnected);
        statusMessages.put(CallTypes.SessionState.CLOSED - 1, R.string.opponent_closed);
        // Shares the DISCONNECTED text, as NO_ANSWER_TIMEOUT shares the NO_ANSWER text.
        statusMessages.put(CallTypes.SessionState.DISCONNECT_TIMEOUT - 1, R.string.text_status_disconnected);
        statusMessages.put(CallTypes.SessionState.NO_ANSWER - 1, R.string.text_status_no_answer);
        statusMessages.put(CallTypes.SessionState.NO_ANSWER_TIMEOUT - 1, R.string.text_status_no_answer);
        statusMessages.put(CallTypes.SessionState.REJECTED - 1, R.string.text_status_rejected);
        statusMessages.put(CallTypes.SessionState.HUNG_UP - 1, R.string.text_status_hang_up);

    }

    /**
     * Returns null for a state with no entry, so callers must check before using the id.
     */
    public static Integer getStatusMessage(final int callState) {
        return statusMessages.get(callState - 1);
    }
}
