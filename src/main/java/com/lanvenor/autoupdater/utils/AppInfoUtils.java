/*
 * Gives the updater the app's channel and version code by passing both lookups unchanged to
 * AppUtils (getUtmSource and getAppVersion).
 */
package com.lanvenor.autoupdater.utils;

import android.content.Context;

import com.fenrorio.gamebooster.util.AppUtils;

/**
 * The app's channel and version code.
 */
public class AppInfoUtils {
    public static String getChannel(Context context) {
        return AppUtils.getUtmSource(context);
    }

    public static int getVersionCode(Context context) {
        return AppUtils.getAppVersion(context);
    }
}
