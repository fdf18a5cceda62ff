package com.dorvolix.livevideochat.randomchatting.dialogs;

/** Told when the user presses an alert's button. */
public interface DismissListener {
    void onDismiss();
}
