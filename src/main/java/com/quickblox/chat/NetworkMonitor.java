/*
 * Reports network connectivity changes to a set of listeners. The constructor registers a receiver
 * for connectivity broadcasts on the application context. On each broadcast the receiver reads the
 * active network and passes every listener whether it is connected. The listener set is
 * copy-on-write, so a listener removed during a broadcast does not disturb the loop.
 */
package com.quickblox.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quickblox.core.logging.Logger;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class NetworkMonitor {
    private String TAG = NetworkMonitor.class.getCanonicalName();

    final Context appContext;
    final Set<NetworkListener> listeners;

    final ConnectivityManager connectivityManager;
    final NetworkReceiver receiver;
    boolean registered;

    public NetworkMonitor(Context context) {
        // Registering on the application context ties the receiver to the application rather than
        // to the caller's context.
        appContext = context.getApplicationContext();
        listeners = new CopyOnWriteArraySet<>();
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        receiver = new NetworkReceiver();
        // registered is always false in a new instance, so each instance registers exactly once.
        if (!registered) {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            appContext.registerReceiver(receiver, intentFilter);
            registered = true;
        }
    }

    public final void removeListener(NetworkListener networkListener) {
        Logger.log("unregister network listener");
        listeners.remove(networkListener);
    }

    public interface NetworkListener {
        void onNetworkChanged(boolean networkAvailable);
    }

    final class NetworkReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // No active network counts as disconnected.
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            for (NetworkListener listener : listeners) {
                listener.onNetworkChanged(isConnected);
            }
        }
    }
}
