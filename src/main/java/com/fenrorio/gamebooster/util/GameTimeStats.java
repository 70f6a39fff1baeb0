/*
 * Keeps a running total of play seconds per package, stored as a long under the package name in
 * one preferences file, behind a lazily created singleton.
 */
package com.fenrorio.gamebooster.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Play time per game, in seconds, in the preferences file "game_time".
 */
public class GameTimeStats {
    private static GameTimeStats instance;
    private final SharedPreferences prefs;

    private GameTimeStats(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("game_time", Context.MODE_PRIVATE);
    }

    public static synchronized GameTimeStats getInstance(Context context) {
        if (instance == null) {
            instance = new GameTimeStats(context);
        }
        return instance;
    }

    /**
     * Synchronized so two adds on this instance cannot both read the same old total; for example,
     * 120 stored plus 30 becomes 150.
     */
    public synchronized void addPlayTime(String packageName, int seconds) {
        prefs.edit().putLong(packageName, getPlayTime(packageName) + seconds).apply();
    }

    public long getPlayTime(String packageName) {
        // Returns 0 for a package that was never added.
        return prefs.getLong(packageName, 0);
    }
}
