/*
 * Registers a broadcast receiver for connectivity changes and reports each one to a listener.
 * onNetworkChanged is always called first, then onNetworkAvailable or onNetworkLost, depending on
 * NetworkUtils.isNetworkAvailable at that moment.
 */
package com.cynetia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * 监听网络连接的变化
 */
public class NetworkStateMonitor {

    public interface ConnectivityListener {
        void onNetworkChanged();

        void onNetworkAvailable();

        void onNetworkLost();
    }

    private Context context;

    public NetworkStateMonitor(Context context) {
        this.context = context;
    }

    public void registerListener(final ConnectivityListener listener) {
        // Each call registers its own anonymous receiver on the stored context, so two calls
        // report every change twice.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listener.onNetworkChanged();
                // The state is read from the connectivity service at delivery time, not from the
                // broadcast's extras.
                if (NetworkUtils.isNetworkAvailable()) {
                    listener.onNetworkAvailable();
                } else {
                    listener.onNetworkLost();
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
