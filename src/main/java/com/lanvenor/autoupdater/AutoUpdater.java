/*
 * Compares a remote version profile with the installed version code and, when the remote one is
 * newer, shows a notification or a dialog. Per-version counters in the "AutoUpdater"
 * SharedPreferences limit how often the notice appears. getInstance keeps one updater per
 * application context. update must run before any result arrives, because it sets mContext and the
 * result callback, then starts a VersionCheckTask that reports back through unpublished, error,
 * versionUpToDate or versionReady. Outcomes are logged, mostly reported to AnalyticsReporter, and
 * forwarded to the result callback; by default that callback is this object's own empty handlers.
 */
package com.lanvenor.autoupdater;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;

import com.lanvenor.autoupdater.analytics.ActivityLifecycleTracker;
import com.lanvenor.autoupdater.analytics.AnalyticsReporter;
import com.lanvenor.autoupdater.utils.Logger;
import com.lanvenor.autoupdater.utils.NetworkUtils;
import com.lanvenor.autoupdater.utils.AppInfoUtils;
import com.lanvenor.autoupdater.checker.UpdateResultCallback;
import com.lanvenor.autoupdater.checker.UpdateCheckCallback;
import com.lanvenor.autoupdater.checker.VersionCheckTask;
import com.lanvenor.autoupdater.notice.NoticeNotifier;
import com.lanvenor.autoupdater.notice.UpdateDialogActivity;
import com.lanvenor.autoupdater.version.VersionProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The main interface for auto update, provides a set of methods for version
 * checking and update noticing.
 */
public class AutoUpdater implements UpdateResultCallback, UpdateCheckCallback {
    /**
     * Retry budget: update resets mRetryCnt to this, and failedRetry stops once the counter
     * reaches it, so at 0 no retry is ever scheduled.
     */
    private static final int RETRY_MAX = 0;

    /**
     * Exclusive upper bound of the random extra delay, in ms: 600000, ten minutes.
     */
    private static final int RETRY_UNTIL = 1000 * 60 * 10;

    /**
     * Minimum retry delay in ms: 180000, three minutes. Together with RETRY_UNTIL, a retry lands
     * between 180000 and 779999 ms.
     */
    private static final int RETRY_SINCE = 1000 * 60 * 3;

    /**
     * These static defaults are copied into each new instance by the constructor, so the setters
     * change only that instance's copy.
     */
    private static int DEFAULT_SUCCESSFUL_CHECKS_REQUIRED = 5;

    private static boolean DEFAULT_CHECKING_REQUIRED = false;

    private static boolean DEFAULT_UPDATE_WIFI_ONLY = false;

    /**
     * Holds one updater per application context; getInstance guards it by synchronizing on this
     * map.
     */
    private static final Map<Context, AutoUpdater> sInstances = new HashMap<Context, AutoUpdater>();

    /**
     * Application context, set by update rather than the constructor; the callbacks and preference
     * helpers read it, so update must have run first.
     */
    Context mContext;

    int mRetryCnt = 0;

    UpdateCheckCallback mCheckResultCallback;

    private UpdateResultCallback mResultCallback;

    /**
     * Modulus used by hasToShowNotice; when checking is required, the notice appears on every Nth
     * check of a given version.
     */
    private int mSuccessfulChecksRequired;

    private boolean mCheckingRequired;

    private boolean mUpdateWifiOnly;

    private AnalyticsCallback mAnalyticsCallback;

    /**
     * Analytics hook passed to the activity lifecycle tracker and to AnalyticsReporter.init.
     */
    public static interface AnalyticsCallback {
        void capture(Context context, String event);

        void capture(Context context, String event,
                Map<String, String> eventDetails);
    }

    /**
     * Receives the application context from getInstance and casts it to Application to register
     * the lifecycle tracker, a call made only from API 14 on. The context is not stored here,
     * which leaves mContext to update.
     */
    private AutoUpdater(Context context, AnalyticsCallback analyticsCallback) {
        mAnalyticsCallback = analyticsCallback;
        mSuccessfulChecksRequired = DEFAULT_SUCCESSFUL_CHECKS_REQUIRED;
        mCheckingRequired = DEFAULT_CHECKING_REQUIRED;
        mUpdateWifiOnly = DEFAULT_UPDATE_WIFI_ONLY;
        mCheckResultCallback = this;
        mResultCallback = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ((Application) context)
                    .registerActivityLifecycleCallbacks(ActivityLifecycleTracker
                            .create(context, mAnalyticsCallback));
        }
    }

    /**
     * Schedules one more VersionCheckTask after a random delay, unless the retry counter has
     * reached RETRY_MAX. The no-argument Handler binds to the calling thread's Looper, so that
     * thread must have one.
     */
    private void failedRetry() {
        if (mRetryCnt >= RETRY_MAX) {
            Logger.i("AutoUpdater", "Retry count reach max, do it next startup.");
            return;
        }
        final int delay = RETRY_SINCE + genRandom(RETRY_UNTIL);
        Logger.i("AutoUpdater", "Pull version info failed, try again in " + delay
                + "ms");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRetryCnt--;
                new VersionCheckTask(mContext, mCheckResultCallback).execute();
            }
        }, delay);
    }

    /**
     * Seeds a fresh Random from the current time on each call and returns a value from 0 to bound
     * minus 1.
     */
    private int genRandom(int bound) {
        return new Random(System.currentTimeMillis()).nextInt(bound);
    }

    /**
     * Get the singleton AutoUpdater object corresponding to input context.
     */
    public static synchronized AutoUpdater getInstance(Context context,
            AnalyticsCallback analyticsCallback) {
        // A null context yields null rather than an updater, so callers must check the result.
        if (context == null) {
            return null;
        }
        AutoUpdater updater;
        synchronized (sInstances) {
            // Keying by application context lets every Activity of one app share the same updater;
            // analyticsCallback is used only when that updater is first created.
            Context applicationContext = context.getApplicationContext();
            updater = sInstances.get(applicationContext);
            if (updater == null) {
                updater = new AutoUpdater(applicationContext,
                        analyticsCallback);
                sInstances.put(applicationContext, updater);
            }
        }
        return updater;
    }

    /**
     * Reads the counter "CheckMade" plus the version, always increments and saves it, and returns
     * false only when checking is required and the old count is not a multiple of
     * mSuccessfulChecksRequired. With the default of 5, counts 0, 5 and 10 show the notice while 1
     * to 4 are skipped. Without checking, every call returns true.
     */
    private boolean hasToShowNotice(int updatedVersion, boolean anyChecksAllowed) {
        SharedPreferences preferences = mContext.getSharedPreferences(
                "AutoUpdater", Context.MODE_PRIVATE);
        int checksMade = preferences.getInt("CheckMade" + updatedVersion, 0);
        if (anyChecksAllowed && checksMade % mSuccessfulChecksRequired != 0) {
            saveNumberOfChecksForUpdatedVersion(updatedVersion, ++checksMade);
            return false;
        }
        saveNumberOfChecksForUpdatedVersion(updatedVersion, ++checksMade);
        return true;
    }

    private boolean hasUserTappedToNotShowNoticeAgain(int updatedVersion) {
        SharedPreferences preferences = mContext.getSharedPreferences(
                "AutoUpdater", Context.MODE_PRIVATE);
        // The flag defaults to false when it has never been written, so a version shows unless it
        // was explicitly marked.
        return preferences.getBoolean("DontShow" + updatedVersion, false);
    }

    private void saveNumberOfChecksForUpdatedVersion(int updatedVersion,
            int checksMade) {
        SharedPreferences preferences = mContext.getSharedPreferences(
                "AutoUpdater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("CheckMade" + updatedVersion, checksMade);
        // commit writes synchronously, so the new count is stored before the next check reads it.
        editor.commit();
    }

    private void showDialog(VersionProfile versionProfile) {
        // The profile travels as its string form under "VERSION_PROFILE". FLAG_ACTIVITY_NEW_TASK
        // is needed because mContext is an application context, not an Activity.
        Intent intent = new Intent(mContext, UpdateDialogActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("VERSION_PROFILE", versionProfile.toString());
        mContext.startActivity(intent);
    }

    private void showNotification(VersionProfile versionProfile) {
        NoticeNotifier.show(mContext, versionProfile);
    }

    @Override
    public void unpublished() {
        Logger.i("AutoUpdater",
                "No version published for current channel: "
                        + AppInfoUtils.getChannel(mContext));
        AnalyticsReporter.report(mContext.getApplicationContext(),
                "NoVersionPublished", null);
        mResultCallback.returnUnpublished();
    }

    @Override
    public void error(int errorCode) {
        // The cases follow the log messages: 261 network, 260 server, 258 IO, 257 malformed info,
        // anything else unknown. Each of these sends a plain and a detailed analytics event; 259,
        // offline, is only logged.
        switch (errorCode) {
        case 261:
            Logger.e("AutoUpdater", "Network error on pulling version info.");
            AnalyticsReporter.report(mContext.getApplicationContext(),
                    "UpdateCheckError", null);
            AnalyticsReporter.report(mContext.getApplicationContext(),
                    "UpdateCheckErrorEx",
                    new AnalyticsReporter.GetExtraDetailsCallback() {
                        @Override
                        public Map<String, String> getExtraDetails() {
                            Map<String, String> eventDetails = new HashMap<String, String>();
                            eventDetails.put("Reason", "TcpConnectionError");
                            return eventDetails;
                        }
                    });
            break;
        case 260:
            Logger.e("AutoUpdater", "Server error on pulling version info.");
            AnalyticsReporter.report(mContext.getApplicationContext(),
                    "UpdateCheckError", null);
            AnalyticsReporter.report(mContext.getApplicationContext(),
                    "UpdateCheckErrorEx",
                    new AnalyticsReporter.GetExtraDetailsCallback() {
                        @Override
                        public Map<String, String> getExtraDetails() {
                            Map<String, String> eventDetails = new HashMap<String, String>();
                            eventDetails.put("Reason", "TcpErrogCode");
                            return eventDetails;
                        }
                    });
            break;
        case 258:
            Logger.e("AutoUpdater", "IO error on pulling version info.");
            AnalyticsReporter.report(mContext.getApplicationContext(),
                    "UpdateCheckError", null);
            AnalyticsReporter.report(mContext.getApplicationContext(),
                    "UpdateCheckErrorEx",
                    new AnalyticsReporter.GetExtraDetailsCallback() {
                        @Override
                        public Map<String, String> getExtraDetails() {
                            Map<String, String> eventDetails = new HashMap<String, String>();
                            eventDetails.put("Reason", "IoError");
                            return eventDetails;
                        }
                    });
            break;
        case 257:
            Logger.e("AutoUpdater", "The format of version info is invalid.");
            AnalyticsReporter.report(mContext.getApplicationContext(),
                    "UpdateCheckError", null);
            AnalyticsReporter.report(mContext.getApplicationContext(),
                    "UpdateCheckErrorEx",
                    new AnalyticsReporter.GetExtraDetailsCallback() {
                        @Override
                        public Map<String, String> getExtraDetails() {
                            Map<String, String> eventDetails = new HashMap<String, String>();
                            eventDetails.put("Reason",
                                    "Failed to parse server response");
                            return eventDetails;
                        }
                    });
            break;
        case 259:
            Logger.e("AutoUpdater", "Network is offline.");
            break;
        default:
            Logger.i("AutoUpdater", "Unknown error(" + errorCode
                    + ") on pulling version info.");
            AnalyticsReporter.report(mContext.getApplicationContext(),
                    "UpdateCheckError", null);
            AnalyticsReporter.report(mContext.getApplicationContext(),
                    "UpdateCheckErrorEx",
                    new AnalyticsReporter.GetExtraDetailsCallback() {
                        @Override
                        public Map<String, String> getExtraDetails() {
                            Map<String, String> eventDetails = new HashMap<String, String>();
                            eventDetails.put("Reason", "Unknown");
                            return eventDetails;
                        }
                    });
            break;
        }
        // The result callback hears every error before the retry decision, including errors that
        // are never retried.
        mResultCallback.returnError(errorCode);
        // Offline device and malformed version info are not retried
        if (errorCode == 259
                || errorCode == 257) {
            return;
        }
        // Every other code goes to failedRetry, which schedules nothing while RETRY_MAX is 0.
        failedRetry();
    }

    @Override
    public void versionUpToDate() {
        Logger.i("AutoUpdater", "Current version is up to date.");
        // Sends the same NoVersionFounded event that versionReady sends when the pulled code is
        // not newer.
        AnalyticsReporter.report(mContext.getApplicationContext(),
                "NoVersionFounded", null);
        mResultCallback.returnUpToDate();
    }

    /**
     * Set this value to tell the updater if rate limiting is requested between
     * notifications.
     */
    public void setCheckingRequired(boolean checkingRequired) {
        // Read in versionReady each time a newer version arrives, so a change applies from the
        // next check on.
        mCheckingRequired = checkingRequired;
    }

    /**
     * Set successful checks required setting how many update notifications are
     * required before notifying the user of an update.
     */
    public void setSuccessfulChecksRequired(int successfulChecksRequired) {
        // Must be at least 1 when checking is required, since hasToShowNotice takes the stored
        // count modulo this value.
        mSuccessfulChecksRequired = successfulChecksRequired;
    }

    /**
     * Set this value to tell the updater if update checks run only over a Wifi
     * network.
     */
    public void setUpdateWifiOnly(boolean updateWifiOnly) {
        // Read only at the start of update, so it affects the next call, not a retry already
        // scheduled.
        mUpdateWifiOnly = updateWifiOnly;
    }

    /**
     * Start the updater with default result callback.
     */
    public void update(Activity context) {
        // Passes this as the result callback, so outcomes reach the empty handlers below and go no
        // further.
        update(context, AutoUpdater.this);
    }

    /**
     * Start the updater with designed result callback.
     */
    public void update(Activity context, UpdateResultCallback resultCallback) {
        // Both fields are overwritten on every call, so the latest caller's callback receives all
        // later results.
        mContext = context.getApplicationContext();
        mResultCallback = resultCallback;

        AnalyticsReporter.init(mContext, mAnalyticsCallback);

        // With Wifi-only set and no Wifi, returns without starting a check and without notifying
        // the result callback.
        if (mUpdateWifiOnly && !NetworkUtils.isWifi(mContext)) {
            return;
        }

        // Resets the retry counter so each update starts with a fresh budget.
        mRetryCnt = RETRY_MAX;
        new VersionCheckTask(mContext, mCheckResultCallback).execute();
    }

    /**
     * Empty default result handlers, used when update is called without its own callback.
     */
    @Override
    public void foundUpdateAndDontShowIt(VersionProfile versionProfile) {
    }

    @Override
    public void foundUpdateAndShowIt(VersionProfile versionProfile) {
    }

    @Override
    public void returnError(int errorCode) {
    }

    @Override
    public void returnUpToDate() {
    }

    @Override
    public void returnUnpublished() {
    }

    @Override
    public void versionReady(final VersionProfile pulledVersionProfile) {
        // A positive difference means the server has a newer build. For example, 42 pulled against
        // 40 installed gives 2 and goes on to the notice checks; 40 or lower gives 0 or less and
        // is treated as up to date.
        int availableNewVersion = pulledVersionProfile.versionCode()
                - AppInfoUtils.getVersionCode(mContext);
        if (availableNewVersion > 0) {
            // hasToShowNotice runs first and raises the counter even when the DontShow flag then
            // blocks the notice. If it returns false, the flag is not read at all.
            if (hasToShowNotice(pulledVersionProfile.versionCode(),
                    mCheckingRequired)
                    && !hasUserTappedToNotShowNoticeAgain(pulledVersionProfile
                            .versionCode())) {
                // The profile's notification flag chooses a system notification over the dialog
                // activity.
                if (pulledVersionProfile.notification()) {
                    showNotification(pulledVersionProfile);
                } else {
                    showDialog(pulledVersionProfile);
                }
                Logger.i("AutoUpdater", "Found new version.");
                AnalyticsReporter.report(mContext.getApplicationContext(),
                        "NewVersionFounded", null);
                AnalyticsReporter.report(mContext.getApplicationContext(),
                        "NewVersionFoundedEx",
                        new AnalyticsReporter.GetExtraDetailsCallback() {
                            @Override
                            public Map<String, String> getExtraDetails() {
                                Map<String, String> eventDetails = new HashMap<String, String>();
                                eventDetails.put("BuildRevision", String
                                        .valueOf(pulledVersionProfile
                                                .buildRevision()));
                                return eventDetails;
                            }
                        });

                // Only this branch reaches foundUpdateAndShowIt. A throttled or suppressed version
                // goes to foundUpdateAndDontShowIt with no analytics event.
                mResultCallback.foundUpdateAndShowIt(pulledVersionProfile);
            } else {
                mResultCallback.foundUpdateAndDontShowIt(pulledVersionProfile);
            }
        } else {
            Logger.i("AutoUpdater", "Current version is up to date.");
            AnalyticsReporter.report(mContext.getApplicationContext(),
                    "NoVersionFounded", null);
            mResultCallback.returnUpToDate();
        }
    }
}
