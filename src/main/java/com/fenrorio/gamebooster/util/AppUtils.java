package com.fenrorio.gamebooster.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;

import com.dtbus.ggs.KGSManager;
import com.fenrorio.gamebooster.base.IWanApplication;

/**
 * App facts and the remote switches that shape the booster.
 */
public class AppUtils {

    /** The online mini-games: the remote "Game" switch as last received. */
    public static boolean isOnlineGameEnabled() {
        IWanApplication app = IWanApplication.getInstance();
        return app != null && KGSManager.Companion.getKGStatus(KGSManager.Companion.getGame(), app);
    }

    public static boolean shouldInitGameSdk() {
        return isOnlineGameEnabled();
    }

    /** The remote gift switch. */
    public static boolean isGiftEnabled(Context context) {
        return IWanApplication.getInstance().getGiftEnabled();
    }

    /** While the gift switch is off (as during a store's review), downloads and sharing are hidden. */
    public static boolean isRestrictedMode(Context context) {
        return !isGiftEnabled(context);
    }

    /** Half of the devices (by their id) use the first splash-ad code. */
    public static boolean useFirstAdCode(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null || (id.hashCode() & 1) == 0;
    }

    /** The channel, from the manifest's meta-data UMENG_CHANNEL ("official" when none). */
    public static String getUtmSource(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null && meta.get("UMENG_CHANNEL") != null) {
                return String.valueOf(meta.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.d("AppUtils", "no channel: " + e);
        }
        return "official";
    }

    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The installed version name of a package, or null. */
    public static String getInstalledVersion(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Background work starts in the app's main process only. */
    public static boolean shouldStartBackgroundServices(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }

    /** Ends this app's process of that name, if it runs. */
    public static void killProcess(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.processName.equals(processName) && info.uid == Process.myUid()) {
                Process.killProcess(info.pid);
            }
        }
    }

    /** The recommended apps behind the tool screens' gift button: with the gift switch. */
    public static boolean isGiftRecommendEnabled(Context context) {
        return isGiftEnabled(context);
    }

    /** The overseas root screen's other prompt: for devices set outside mainland China. */
    public static boolean isOverseaPromptEnabled(Context context) {
        return !"CN".equals(context.getResources().getConfiguration().getLocales().get(0).getCountry());
    }

    public static float dpToPx(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** An article's time (ms) as "yyyy-MM-dd HH:mm". */
    public static String formatTime(long time) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date(time));
    }
}
