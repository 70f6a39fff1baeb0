package com.igexin.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Stand-in for the Getui push SDK's network facts: a = online, b = on Wi-Fi, c = roaming. */
public class h {
    private static NetworkInfo active(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    static boolean a(Context context) {
        return active(context) != null;
    }

    public static boolean b(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    static boolean c(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isRoaming();
    }
}
