/*
 * Reads the channel name that the app's own manifest entry carries as meta-data, through the
 * package manager.
 */
package com.elvaren.gamehelper.utils.chanel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtils {
    private static final String KEY_CHANNEL = "UMENG_CHANNEL";

    /**
     * The channel named by the manifest's meta-data, or null when it names none.
     */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all. That case returns
            // null too, the same as a declared bundle without this key.
            return info.metaData == null ? null : info.metaData.getString(KEY_CHANNEL);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
