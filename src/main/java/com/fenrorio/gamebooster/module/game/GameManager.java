/*
 * Keeps the set of game package names in memory and writes it to preferences on every change. load
 * must run first to fill the set from storage. On the first run, or when forced, load also adds
 * every installed app whose category is game and records that the scan happened. onScreenOn prunes
 * packages that are no longer installed, and all public methods share one lock.
 */
package com.fenrorio.gamebooster.module.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The user's games, kept in the preferences file "booster_games". The first load (or a forced one)
 * adds every installed app that Android files as a game.
 */
public class GameManager {
    private static GameManager instance;
    private final Context context;
    private final SharedPreferences prefs;
    private final Set<String> games = new HashSet<>();

    private GameManager(Context context) {
        // The application context outlives any activity the caller passed.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("booster_games", Context.MODE_PRIVATE);
    }

    public static synchronized GameManager getInstance(Context context) {
        if (instance == null) {
            instance = new GameManager(context);
        }
        return instance;
    }

    public synchronized void load(boolean rescan) {
        games.clear();
        games.addAll(prefs.getStringSet("games", new HashSet<String>()));
        // A forced rescan also re-adds category games the user removed, since the stored set is
        // only ever extended here.
        if (rescan || !prefs.getBoolean("scanned", false)) {
            for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
                if (app.category == ApplicationInfo.CATEGORY_GAME) {
                    games.add(app.packageName);
                }
            }
            prefs.edit().putBoolean("scanned", true).apply();
            save();
        }
    }

    /** After the screen comes on: games removed meanwhile leave the list. */
    public synchronized void onScreenOn() {
        PackageManager pm = context.getPackageManager();
        // Iterates over a copy because entries are removed during the loop.
        for (String pkg : new ArrayList<>(games)) {
            try {
                pm.getPackageInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                games.remove(pkg);
            }
        }
        save();
    }

    public synchronized boolean isGame(String packageName) {
        return games.contains(packageName);
    }

    public synchronized List<String> getGames() {
        // Returns a copy, so callers can't change the set outside the lock.
        return new ArrayList<>(games);
    }

    public synchronized void addGame(String packageName) {
        games.add(packageName);
        save();
    }

    public synchronized void removeGame(String packageName) {
        games.remove(packageName);
        save();
    }

    private void save() {
        // A fresh copy is stored so that preferences never hold the live set that later calls
        // modify.
        prefs.edit().putStringSet("games", new HashSet<>(games)).apply();
    }
}
