/*
 * Checks for a newer app version at most once a day. check compares the time of the last attempt,
 * kept in the preferences file "booster_update", against DAY, then runs VersionCheckTask, whose
 * result comes back through the UpdateCheckCallback methods. Only versionReady acts: it posts the
 * update notice when the server's version code is above the installed one.
 */
package com.fenrorio.gamebooster.module.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrorio.gamebooster.util.AppUtils;
import com.lanvenor.autoupdater.checker.UpdateCheckCallback;
import com.lanvenor.autoupdater.checker.VersionCheckTask;
import com.lanvenor.autoupdater.notice.NoticeNotifier;
import com.lanvenor.autoupdater.version.VersionProfile;

/**
 * The background update check: asks the version server (VersionCheckTask) and posts the update
 * notice when a newer version is out. check() does it at most once a day.
 */
public class UpdateManager implements UpdateCheckCallback {
    /**
     * 86,400,000 ms.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;
    private static UpdateManager instance;
    private final Context context;

    private UpdateManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateManager(context);
        }
        return instance;
    }

    public void check() {
        SharedPreferences prefs = context.getSharedPreferences("booster_update", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        if (now - prefs.getLong("last_check", 0) >= DAY) {
            // The time is saved before the check runs, so a check that fails still waits a full
            // day before the next one. With no saved time (0), the first call always checks.
            prefs.edit().putLong("last_check", now).apply();
            checkUpdate();
        }
    }

    /**
     * Skips the daily limit and leaves last_check as it was.
     */
    public void checkUpdate() {
        new VersionCheckTask(context, this).execute();
    }

    @Override
    public void versionReady(VersionProfile profile) {
        // If the installed version cannot be read, it counts as 0, so any published version shows
        // the notice.
        if (profile.versionCode() > AppUtils.getAppVersion(context)) {
            NoticeNotifier.show(context, profile);
        }
    }

    @Override
    public void unpublished() {
    }

    @Override
    public void error(int errorCode) {
    }

    @Override
    public void versionUpToDate() {
    }
}
