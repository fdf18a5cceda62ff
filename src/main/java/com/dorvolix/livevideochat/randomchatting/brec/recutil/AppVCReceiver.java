/*
 * On a connectivity broadcast, checks the active network and, if it is not connected, tells the
 * search screen held in RecordingHolder to cancel.
 */
package com.dorvolix.livevideochat.randomchatting.brec.recutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.receiverannotations.Actions;
import com.receiverannotations.Enabled;

/** Ends the running video call when the network is lost. */
@Actions({ConnectivityManager.CONNECTIVITY_ACTION})
@Enabled(true)
public class AppVCReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Handles only the connectivity action and ignores any other action that reaches this
        // receiver.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network and a network that is not yet connected both count as offline.
        boolean connected = activeNetwork != null && activeNetwork.isConnected();
        // Nothing happens while no search screen is registered.
        if (!connected && RecordingHolder.searchListener != null) {
            RecordingHolder.searchListener.cancelSearch();
        }
    }
}
