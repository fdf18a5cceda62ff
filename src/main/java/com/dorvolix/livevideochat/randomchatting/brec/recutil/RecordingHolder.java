package com.dorvolix.livevideochat.randomchatting.brec.recutil;

import com.dorvolix.livevideochat.randomchatting.brec.listeners.SearchListener;

/** The video search screen that is to end the call when the network goes. */
public final class RecordingHolder {
    public static SearchListener searchListener;
}
