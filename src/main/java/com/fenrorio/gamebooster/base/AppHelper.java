package com.fenrorio.gamebooster.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenrorio.gamebooster.base.analytics.Analytics;
import com.fenrorio.gamebooster.module.game.activity.BoosterFloatActivity;
import com.fenrorio.gamebooster.util.AppLauncher;

import java.util.HashMap;
import java.util.Map;

/**
 * Starting games and recording boosts.
 */
public class AppHelper {

    /** Launches the app; with boost, through the boost page (BoosterFloatActivity), which frees memory and launches it. */
    public static void start(Context context, String packageName, boolean boost) {
        if (!boost) {
            AppLauncher.launchApp(context, packageName);
            return;
        }
        onBoostStart(context, packageName, true);
        Intent intent = new Intent(context, BoosterFloatActivity.class).putExtra("packagename", packageName);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Records a boost for a game: by the user (manual) or on its start (auto). */
    public static void onBoostStart(Context context, String packageName, boolean manual) {
        Log.d("AppHelper", "boost " + packageName + (manual ? " (manual)" : " (auto)"));
        Map<String, String> params = new HashMap<>();
        params.put("pkg", packageName);
        Analytics.onEvent(context, "boost", manual ? "manual" : "auto", params);
    }

    /** Records a tool download that the user started. */
    public static void reportDownload(Context context, String packageName, String name) {
        Map<String, String> params = new HashMap<>();
        params.put("pkg", packageName);
        params.put("name", name);
        Analytics.onEvent(context, "download", "tool", params);
    }
}
