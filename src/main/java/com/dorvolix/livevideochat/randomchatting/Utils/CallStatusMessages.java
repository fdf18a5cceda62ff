package com.dorvolix.livevideochat.randomchatting.Utils;

import android.util.SparseArray;

import com.quickblox.videochat.webrtc.x;
import com.dorvolix.livevideochat.randomchatting.R;

public final class CallStatusMessages {
    /**
     * Keys are call-state values shifted down by one, and getStatusMessage applies the same shift,
     * so both must change together.
     */
    private static final SparseArray<Integer> statusMessages;


    static {

        statusMessages = new SparseArray<>();

        statusMessages.put(x.c_2.d - 1, R.string.opponent_pending);
        statusMessages.put(x.c_2.e - 1, R.string.text_status_connect);
        statusMessages.put(x.c_2.f - 1, R.string.text_status_checking);
        statusMessages.put(x.c_2.g - 1, R.string.text_status_connected);
        statusMessages.put(x.c_2.h - 1, R.string.text_status_disconnected);
        statusMessages.put(x.c_2.i - 1, R.string.opponent_closed);
        // Several states share a string, such as text_status_disconnected here and
        // text_status_no_answer below.
        statusMessages.put(x.c_2.j - 1, R.string.text_status_disconnected);
        statusMessages.put(x.c_2.k - 1, R.string.text_status_no_answer);
        statusMessages.put(x.c_2.l - 1, R.string.text_status_no_answer);
        statusMessages.put(x.c_2.m - 1, R.string.text_status_rejected);
        statusMessages.put(x.c_2.n - 1, R.string.text_status_hang_up);

    }

    /**
     * State 5 looks up key 4. Returns null for a state with no entry, so check before using it as
     * a resource id.
     */
    public static Integer getStatusMessage(final int callState) {
        return statusMessages.get(callState - 1);
    }
}
