/*
 * Sets ChangeAPN.netName to the active network's type name on each broadcast it receives, or to an
 * empty string when nothing is connected.
 */
package com.talmemex.android.cartoondxd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talmemex.android.cartoondxd.utils.ChangeAPN;

/**
 * Keeps ChangeAPN.netName current on every connectivity change.
 */
public class NetStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // An empty name stands for offline: a missing service, no active network, or one not yet
        // connected all give "".
        ChangeAPN.netName = info != null && info.isConnected() ? info.getTypeName() : "";
    }
}
