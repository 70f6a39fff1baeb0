package com.fenrorio.gamebooster.util;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.util.Pair;

/**
 * The app in front, from the usage events of the last minute (needs usage access).
 */
public class ForegroundAppUtil {
    /** (package, activity) of the last app that came to the front; (null, null) when unknown */
    public static Pair<String, String> getForegroundApp(Context context, ActivityManager activityManager) {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        String pkg = null;
        String activity = null;
        UsageEvents events = usm.queryEvents(now - 60 * 1000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                pkg = event.getPackageName();
                activity = event.getClassName();
            }
        }
        return new Pair<>(pkg, activity);
    }
}
