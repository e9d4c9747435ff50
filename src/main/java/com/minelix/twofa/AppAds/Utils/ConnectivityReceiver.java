/*
 * Reports whether the active network is connected, asking the system ConnectivityManager through
 * the AuthApplication instance so callers need no Context.
 */
package com.minelix.twofa.AppAds.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a network connection now.
 */
public class ConnectivityReceiver {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) AuthApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // A null NetworkInfo means no network is active, which counts as not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
