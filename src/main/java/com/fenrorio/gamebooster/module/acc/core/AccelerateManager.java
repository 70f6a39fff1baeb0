package com.fenrorio.gamebooster.module.acc.core;

import android.app.ActivityManager;
import android.content.Context;

import com.fenrorio.gamebooster.base.apps.AppInfo;
import com.fenrorio.gamebooster.base.apps.AppInfoManager;
import com.fenrorio.gamebooster.module.game.GameManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The memory boost: ends the background processes of the user's apps.
 */
public class AccelerateManager {
    private static AccelerateManager instance;
    private final Context context;
    private volatile List<String> packages = new ArrayList<>();

    private AccelerateManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AccelerateManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccelerateManager(context);
        }
        return instance;
    }

    /** Reads which apps a boost may end. */
    public void load() {
        List<String> list = new ArrayList<>();
        for (AppInfo app : AppInfoManager.getInstance(context).getUserApps()) {
            list.add(app.getPackageName());
        }
        packages = list;
    }

    /**
     * Ends the background processes of the user's apps; the games too only with includeGames.
     * Blocking: call it off the main thread. Returns how many apps it ended.
     */
    public int accelerate(boolean includeGames) {
        if (packages.isEmpty()) {
            load();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        GameManager games = GameManager.getInstance(context);
        int count = 0;
        for (String pkg : packages) {
            if (includeGames || !games.isGame(pkg)) {
                am.killBackgroundProcesses(pkg);
                count++;
            }
        }
        return count;
    }
}
