package com.fenrorio.gamebooster.base;

import android.content.Context;
import android.util.Log;

import com.fenrorio.gamebooster.base.analytics.Analytics;
import com.fenrorio.gamebooster.module.acc.core.AccelerateManager;
import com.fenrorio.gamebooster.util.AppLauncher;

import java.util.HashMap;
import java.util.Map;

/**
 * Starting games and recording boosts.
 */
public class AppHelper {

    /** Launches the app; with boost, frees memory first (in the background, then launches). */
    public static void start(final Context context, final String packageName, boolean boost) {
        if (!boost) {
            AppLauncher.launchApp(context, packageName);
            return;
        }
        onBoostStart(context, packageName, true);
        TaskRunner.execute(() -> {
            AccelerateManager.getInstance(context).accelerate(false);
            TaskRunner.postDelayed(() -> AppLauncher.launchApp(context, packageName), 0);
        });
    }

    /** Records a boost for a game: by the user (manual) or on its start (auto). */
    public static void onBoostStart(Context context, String packageName, boolean manual) {
        Log.d("AppHelper", "boost " + packageName + (manual ? " (manual)" : " (auto)"));
        Map<String, String> params = new HashMap<>();
        params.put("pkg", packageName);
        Analytics.onEvent(context, "boost", manual ? "manual" : "auto", params);
    }
}
