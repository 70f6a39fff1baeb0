/*
 * Singleton over the installed packages. getAppInfo and getUserApps query the package manager on
 * each call. init registers a single broadcast receiver for package added and removed broadcasts.
 * It turns them into PackageEvent objects and hands each one to every registered listener.
 * Listeners only get events once init has run, and they get them on the thread the receiver runs
 * on.
 */
package com.fenrorio.gamebooster.base.apps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The installed apps, and the package added, removed and replaced events that listeners receive
 * (PackageEvent states 2 added, 3 removed, 4 replaced).
 */
public class AppInfoManager {
    public static final int STATE_ADDED = 2;
    public static final int STATE_REMOVED = 3;
    public static final int STATE_REPLACED = 4;

    private static AppInfoManager instance;
    private final Context context;
    /**
     * Copy-on-write, so listeners may add or remove themselves from inside onTaskUpdated while the
     * receiver is looping over them.
     */
    private final List<AppChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Guarded by init's lock, so the receiver is registered once per singleton no matter how often
     * init is called.
     */
    private boolean initialized;

    private AppInfoManager(Context context) {
        // The application context, so the long-lived singleton does not keep the first caller's
        // activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Lazily created under the class lock. The context passed on later calls is ignored.
     */
    public static synchronized AppInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfoManager(context);
        }
        return instance;
    }

    /** Starts listening for package changes. */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI. A filter that names no data scheme would not
        // match them.
        filter.addDataScheme("package");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                PackageEvent event = new PackageEvent();
                // For the URI package:com.example.game, the scheme-specific part is
                // com.example.game.
                event.packageName = intent.getData().getSchemeSpecificPart();
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    // An update sends REMOVED with replacing set, then ADDED with replacing set.
                    // The REMOVED half returns early below, so listeners see one STATE_REPLACED
                    // per update.
                    event.state = replacing ? STATE_REPLACED : STATE_ADDED;
                } else if (!replacing) {
                    event.state = STATE_REMOVED;
                } else {
                    return;
                }
                for (AppChangeListener listener : listeners) {
                    listener.onTaskUpdated(event);
                }
            }
        }, filter);
    }

    /** The installed app, or null. */
    public AppInfo getAppInfo(String packageName) {
        // A null name returns null here instead of reaching the package manager.
        if (packageName == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        try {
            // Flags 0 ask for the bare package info, without activities or other components.
            return new AppInfo(pm, pm.getPackageInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The installed apps that the user put on the device (no system apps), this one left out. */
    public List<AppInfo> getUserApps() {
        PackageManager pm = context.getPackageManager();
        List<AppInfo> apps = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            // Apps that carry FLAG_SYSTEM are skipped, and so is this app, matched by its own
            // package name.
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && !info.packageName.equals(context.getPackageName())) {
                apps.add(new AppInfo(pm, info));
            }
        }
        return apps;
    }

    public void addListener(AppChangeListener listener) {
        // Duplicates are not checked, so a listener added twice is called twice for each event.
        listeners.add(listener);
    }

    public void removeListener(AppChangeListener listener) {
        listeners.remove(listener);
    }

    public interface AppChangeListener {
        void onTaskUpdated(AppEvent event);
    }

    /**
     * Base type that listeners receive; they must check for PackageEvent to read the state and
     * package name.
     */
    public static class AppEvent {
    }

    public static class PackageEvent extends AppEvent {
        public int state;
        public String packageName;
    }
}
