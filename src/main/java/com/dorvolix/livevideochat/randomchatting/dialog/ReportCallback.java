package com.dorvolix.livevideochat.randomchatting.dialog;

/** Told which issue the user reported: 5 sexual content, 6 harassment, 7 inappropriate language. */
public interface ReportCallback {
    void onReport(int issue);
}
