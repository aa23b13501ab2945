package com.bitmovin.player.offline.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bitmovin.player.download.state.ReadinessCheck;

/**
 * Tells whether the device currently has a network connection. As a ReadinessCheck it is ready
 * exactly when connected.
 */
public final class NetworkConnectionStateProvider implements ReadinessCheck {
    private final Context context;

    public NetworkConnectionStateProvider(Context context) {
        // Only the application context is kept.
        this.context = context.getApplicationContext();
    }

    /**
     * True if the active network is connected; false without an active network.
     */
    public boolean isConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public boolean isReady() {
        return isConnected();
    }
}
