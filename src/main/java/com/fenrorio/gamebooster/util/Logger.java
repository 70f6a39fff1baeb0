/*
 * Passes debug messages straight to Android's Log.d under the given tag.
 */
package com.fenrorio.gamebooster.util;

import android.util.Log;

/**
 * Debug log.
 */
public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
