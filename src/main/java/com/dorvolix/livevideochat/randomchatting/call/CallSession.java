package com.dorvolix.livevideochat.randomchatting.call;

import android.view.View;

/** The running video call, as far as the app needs it: its hang-up button. */
public final class CallSession {
    public final View actionButton;

    public CallSession(View actionButton) {
        this.actionButton = actionButton;
    }
}
