/*
 * Reports online and offline state to one listener. start checks the state at once, then listens
 * for connectivity broadcasts on the application context. report drops repeats, so the listener
 * hears each change only once.
 */
package com.zenmemex.sdk.onefeed.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zenmemex.sdk.onefeed.util.DeviceUtils;

/**
 * Tells the listener whether the device is online: once on start, then on each change.
 */
public class ConnectivityMonitor {
    private final ConnectivityListener listener;
    /**
     * A Boolean rather than a boolean, so null means nothing has been reported yet and the first
     * report always reaches the listener.
     */
    private Boolean connected;

    public ConnectivityMonitor(ConnectivityListener listener) {
        this.listener = listener;
    }

    public void start(Context context) {
        report(DeviceUtils.isNetworkConnected(context));
        // The receiver is registered on the application context, so its lifetime follows the app,
        // not the caller's context.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                report(DeviceUtils.isNetworkConnected(context));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void report(boolean now) {
        // If the last report was online and a broadcast says online again, nothing is called. A
        // switch from online to offline calls onDisconnected once.
        if (connected != null && connected == now) return;
        connected = now;
        if (now)
            listener.onConnected();
        else
            listener.onDisconnected();
    }

    public interface ConnectivityListener {
        void onConnected();

        void onDisconnected();
    }
}
