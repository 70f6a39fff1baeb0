package com.umeng.a;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the old, obfuscated Umeng MobclickAgent (no registry serves it; see UMConfigure for
 * the served SDK): logs what the app reports.
 */
public class b_2 {
    private static final String TAG = "MobclickAgent";

    /** Logs an event. */
    public static void a(Context context, String event) {
        Log.d(TAG, "event " + event);
    }

    /** onEvent with values */
    public static void a(Context context, String event, Map<String, String> values) {
        Log.d(TAG, "event " + event + " " + values);
    }

    /** A screen came to the front. */
    public static void b(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    /** A screen left the front. */
    public static void a(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    /** A page is shown. */
    public static void a(String page) {
        Log.d(TAG, "page start " + page);
    }

    /** A page is left. */
    public static void b(String page) {
        Log.d(TAG, "page end " + page);
    }

    /** reportError */
    public static void a(Context context, Throwable error) {
        Log.d(TAG, "error " + error);
    }
}
