/*
 * Older call sites reach the same statistics through this class. Every method forwards its
 * arguments unchanged to the analytics package's Analytics, so both classes report through the
 * same code. Changes to event shape, such as the "value" key, belong in that class, not here.
 */
package com.fenrorio.gamebooster.base.stats;

import android.content.Context;

import java.util.HashMap;

/**
 * The statistics calls of the older screens; they go to {@link com.fenrorio.gamebooster.base.analytics.Analytics}.
 */
public class Analytics {

    public static void onResume(Context context) {
        com.fenrorio.gamebooster.base.analytics.Analytics.onResume(context);
    }

    public static void onPause(Context context) {
        com.fenrorio.gamebooster.base.analytics.Analytics.onPause(context);
    }

    public static void onPageStart(Context context, String page) {
        com.fenrorio.gamebooster.base.analytics.Analytics.onPageStart(context, page);
    }

    public static void onPageEnd(Context context, String page) {
        com.fenrorio.gamebooster.base.analytics.Analytics.onPageEnd(context, page);
    }

    public static void onEvent(Context context, String event) {
        com.fenrorio.gamebooster.base.analytics.Analytics.onEvent(context, event);
    }

    public static void onEvent(Context context, String event, String value) {
        // Ends up as an event whose map holds only the "value" entry.
        com.fenrorio.gamebooster.base.analytics.Analytics.onEvent(context, event, value);
    }

    /**
     * Takes a HashMap where the target takes any Map. The target copies the map, so the caller's
     * params are left unchanged.
     */
    public static void onEvent(Context context, String event, String value, HashMap<String, String> params) {
        com.fenrorio.gamebooster.base.analytics.Analytics.onEvent(context, event, value, params);
    }

    public static void reportError(Context context, Throwable error) {
        // Errors go through the same single entry point as events, so the SDK handling is defined
        // only in the target class.
        com.fenrorio.gamebooster.base.analytics.Analytics.reportError(context, error);
    }
}
