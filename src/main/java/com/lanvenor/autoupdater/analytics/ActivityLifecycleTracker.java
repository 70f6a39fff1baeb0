/*
 * Builds activity callbacks that, once registered with the Application, report an event each time
 * UpdateDialogActivity resumes; the other callbacks do nothing.
 */
package com.lanvenor.autoupdater.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lanvenor.autoupdater.AutoUpdater;
import com.lanvenor.autoupdater.notice.UpdateDialogActivity;

/**
 * Reports each showing of the update dialog ("UpdateDialogShown") to the analytics callback.
 */
public class ActivityLifecycleTracker {

    public static Application.ActivityLifecycleCallbacks create(final Context context,
                                                                final AutoUpdater.AnalyticsCallback callback) {
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The event is tied to resume, not create, so it fires again whenever the dialog
                // returns to the front, for example after another screen covered it. Nothing is
                // reported when callback is null.
                if (activity instanceof UpdateDialogActivity && callback != null) {
                    // The context given to create is reported, not the resumed activity.
                    callback.capture(context, "UpdateDialogShown");
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
    }
}
