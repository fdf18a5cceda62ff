package com.dorvolix.livevideochat.randomchatting.brec.registration;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;

/** How a receiver is registered: its filter, the permission senders need, its handler, and whether it is enabled. */
public final class ReceiverConfig {
    public final BroadcastReceiver receiver;
    public final IntentFilter filter = new IntentFilter();
    public String permission;
    public boolean enabled = true;
    public Handler handler;

    public ReceiverConfig(BroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    public void addDataType(String type) {
        try {
            filter.addDataType(type);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
