package com.fenrorio.gamebooster.util;

import android.content.Context;

/**
 * Root of the device (through the root SDK, com.a.a): 1 granted to the app, 2 rooted but not
 * granted yet, 3 not rooted.
 */
public class RootUtils {
    public static int getRootState(Context context) {
        if (com.a.a.b_2.a() == null) {
            return 3;
        }
        return AppSettings.isRootEnabled(context) ? 1 : 2;
    }

    /** Asks for root; the answer comes to the callback on the main thread. */
    public static void requestRoot(Context context, com.a.a.b_2.a_2 callback) {
        com.a.a.b_2.a(context, callback);
    }
}
