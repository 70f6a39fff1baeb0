/*
 * Wraps one installed package, reading its label lazily and its icon on each call.
 */
package com.fenrorio.gamebooster.base.apps;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * An installed app.
 */
public class AppInfo {
    private final PackageManager pm;
    private final PackageInfo info;
    private String name;

    /**
     * Package-private: instances come from code in this package, such as AppInfoManager, which
     * passes in the package manager to load from.
     */
    AppInfo(PackageManager pm, PackageInfo info) {
        this.pm = pm;
        this.info = info;
    }

    public String getPackageName() {
        return info.packageName;
    }

    public String getVersionName() {
        return info.versionName;
    }

    public String getName() {
        if (name == null) {
            // The label is loaded once and cached in name. Without applicationInfo the package
            // name stands in.
            name = info.applicationInfo == null ? info.packageName : info.applicationInfo.loadLabel(pm).toString();
        }
        return name;
    }

    public Drawable getIcon() {
        // Not cached: every call loads the icon again. Without applicationInfo the default
        // activity icon is used.
        return info.applicationInfo == null ? pm.getDefaultActivityIcon() : info.applicationInfo.loadIcon(pm);
    }
}
