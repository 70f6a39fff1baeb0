/*
 * A NotificationListenerService that removes each posted notification while do-not-disturb is set
 * and the current game is in the foreground. The static helpers check whether this app has been
 * granted notification access and open the system screen where the user grants it. Without that
 * access the service receives no notifications.
 */
package com.elvaren.gamehelper.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.AppUtils;
import com.elvaren.gamehelper.base.BaseApp;
import com.elvaren.gamehelper.orm.entity.GameEntity;
import com.elvaren.gamehelper.sp.SPManager;

/**
 * Game do-not-disturb for notifications: while it is on and the current game is in the
 * foreground, posted notifications are taken away (PhoneReceiver does the same for SMS).
 */
public class NotiService extends NotificationListenerService {
    private static final String TAG = "NotiService";

    public static boolean isNotificationListenerEnabled(Context context) {
        // True only when this package is among the enabled listener packages.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static void openNotificationListenSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Each check returns early and leaves the notification in place: the switch is off, there
        // is no current game or package, or the game is not in the foreground.
        if (!SPManager.INSTANCE.getDoNotDisturb()) return;
        GameEntity game = BaseApp.getAppViewModel().getCurrentGame();
        if (game == null || game.pkg == null || !AppUtils.isAppForeground(game.pkg)) return;
        Log.d(TAG, "onNotificationPosted: " + sbn.getPackageName());
        // Removes the notification, identified by its key, from the status bar.
        cancelNotification(sbn.getKey());
    }
}
