/*
 * Starts an installed app through its package's launch intent, or shows a toast when the package
 * has none.
 */
package com.fenrorio.gamebooster.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.fenrorio.gamebooster.R;

/**
 * Opens an installed app.
 */
public class AppLauncher {
    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Toast.makeText(context, R.string.app_not_launchable, Toast.LENGTH_SHORT).show();
            return;
        }
        // NEW_TASK lets a context that is not an activity start it.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
