/*
 * Posts the status-bar notice for a found version; a tap starts UpdateDialogActivity with the
 * version's JSON in the extra "VERSION_PROFILE", which that activity parses back. On Android O and
 * later the channel is created first and the builder is tied to it. Every call posts under the
 * same id, so a new notice replaces the old one, and auto-cancel removes it once tapped.
 */
package com.lanvenor.autoupdater.notice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fenrorio.gamebooster.R;
import com.lanvenor.autoupdater.version.VersionProfile;

/**
 * The update notice in the status bar; a tap opens the update dialog.
 */
public class NoticeNotifier {
    static final String CHANNEL = "autoupdater";
    /**
     * Fixed notification id shared by every call, so at most one update notice is shown at a time.
     */
    static final int ID = 0x5570;

    public static void show(Context context, VersionProfile profile) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating one whose id already exists does not add a
        // second channel, so show can be called repeatedly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.update_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // NEW_TASK lets a non-activity context, such as a service or receiver, start the dialog.
        Intent intent = new Intent(context, UpdateDialogActivity.class)
                .setAction(Intent.ACTION_VIEW)
                .putExtra("VERSION_PROFILE", profile.toString())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each call refresh the extras of the one
        // pending intent, so an older notice opens the newest profile; API 31 requires the
        // mutability flag to be set.
        PendingIntent content = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        // The title formats versionName into update_found, the text is the profile's note, and the
        // small icon is the app's own icon.
        nm.notify(ID, builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getString(R.string.update_found, profile.versionName()))
                .setContentText(profile.note())
                .setContentIntent(content)
                .setAutoCancel(true)
                .build());
    }
}
