/*
 * Reports whether the device has a connected network. The constructor registers a
 * ConnectivityReceiver on the Application for connectivity change broadcasts, and the receiver
 * runs when those arrive.
 */
package com.dorvolix.livevideochat.randomchatting.Utils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class NetworkMonitor  {

    /**
     * A copy-on-write set, so it can be iterated while other threads add or remove entries.
     */
    public Set<Object> listeners = new CopyOnWriteArraySet<>();
    private final ConnectivityManager connectivityManager;

    public NetworkMonitor(final Application application) {
        this.connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);

        application.registerReceiver(new ConnectivityReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }


    public final boolean isNetworkConnected() {
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as disconnected.
        return networkInfo != null && networkInfo.isConnected();
    }

    final class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            isNetworkConnected();
            for (final Object listener: listeners) {
            }
        }
    }
}
