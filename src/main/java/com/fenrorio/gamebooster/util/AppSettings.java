/*
 * Reads and writes the booster's flags and saved version code as keys in one private
 * SharedPreferences file. Each getter returns false or 0 when its key was never written.
 */
package com.fenrorio.gamebooster.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The booster's settings, in the preferences file "booster_settings".
 */
public class AppSettings {
    private static final String PREFS = "booster_settings";

    private static SharedPreferences prefs(Context context) {
        // Each call looks the file up again; SharedPreferences caches it, so reads after the first
        // come from memory.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 0 when none was saved yet */
    public static int getSavedVersionCode(Context context) {
        return prefs(context).getInt("version_code", 0);
    }

    public static void saveVersionCode(Context context, int versionCode) {
        // apply writes to disk in the background, but the new value is visible to the next read at
        // once.
        prefs(context).edit().putInt("version_code", versionCode).apply();
    }

    public static boolean isPrivacyAgreed(Context context) {
        return prefs(context).getBoolean("privacy_agreed", false);
    }

    public static void setPrivacyAgreed(Context context, boolean agreed) {
        prefs(context).edit().putBoolean("privacy_agreed", agreed).apply();
    }

    public static boolean isAutoBoostEnabled(Context context) {
        return prefs(context).getBoolean("auto_boost", false);
    }

    public static void setAutoBoostEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("auto_boost", enabled).apply();
    }

    /** Root granted to the app; after a boot it is asked for again. */
    public static boolean isRootEnabled(Context context) {
        // Stored under "root_granted" and defaults to false, which RootUtils reads as state 2 on a
        // rooted device.
        return prefs(context).getBoolean("root_granted", false);
    }

    public static void setRootEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("root_granted", enabled).apply();
    }
}
