/*
 * Holds one static callback set by init and forwards each report to it, dropping events until a
 * callback is set.
 */
package com.lanvenor.autoupdater.analytics;

import android.content.Context;

import com.lanvenor.autoupdater.AutoUpdater;

import java.util.Map;

/**
 * Sends the updater's events to the app's analytics callback.
 */
public class AnalyticsReporter {
    private static AutoUpdater.AnalyticsCallback sCallback;

    public interface GetExtraDetailsCallback {
        Map<String, String> getExtraDetails();
    }

    public static void init(Context context, AutoUpdater.AnalyticsCallback callback) {
        sCallback = callback;
    }

    public static void report(Context context, String event, GetExtraDetailsCallback details) {
        if (sCallback == null) {
            return;
        }
        // Extra details are built only when a callback exists; without them the two-argument
        // capture is used.
        if (details == null) {
            sCallback.capture(context, event);
        } else {
            sCallback.capture(context, event, details.getExtraDetails());
        }
    }
}
