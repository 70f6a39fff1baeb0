package com.fenrorio.gamebooster.module.download;

import android.content.Context;

import com.download.core.DownloadListener;
import com.download.core.DownloadManager;
import com.fenrorio.gamebooster.base.analytics.Analytics;

/**
 * The booster's access to the download library, whose tasks live in DownloadProivderImpl.
 */
public class DownloadHelper {
    private static Context appContext;
    private static DownloadManager manager;

    public static synchronized void init(Context context) {
        if (manager == null) {
            appContext = context.getApplicationContext();
            manager = new DownloadManager(appContext, new DownloadProivderImpl());
        }
    }

    public static DownloadManager getDownloadManager(Context context) {
        init(context);
        return manager;
    }

    public static com.d.a.d getManager(Context context) {
        return getDownloadManager(context);
    }

    /** The download centre was opened from the status bar. */
    public static void onStatusBarClick() {
        Analytics.onEvent(appContext, "dlcenter", "statusbar");
    }

    /** Starts the task (or its stored one again); the listener follows it. */
    public static void enqueue(com.d.a.d downloadManager, com.d.a.b_2 task, DownloadListener listener) {
        ((DownloadManager) downloadManager).enqueue(task, listener);
    }
}
