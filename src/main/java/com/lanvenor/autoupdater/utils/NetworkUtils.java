/*
 * Reports whether the active network is a connected Wi-Fi connection.
 */
package com.lanvenor.autoupdater.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device is on Wi-Fi.
 */
public class NetworkUtils {
    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives false instead of a NullPointerException; mobile, ethernet or a
        // Wi-Fi network still connecting also give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
