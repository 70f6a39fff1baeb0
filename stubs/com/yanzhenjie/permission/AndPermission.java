package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndPermission (its calls are obfuscated, so the library can't be used): checks and
 * requests runtime permissions through the platform, and sorts the answer into granted or denied.
 */
public class AndPermission {
    private final Activity activity;
    private int requestCode;
    private String[] permissions;

    private AndPermission(Activity activity) {
        this.activity = activity;
    }

    /**
     * This stub checks every permission on every Android version, while the library returns true
     * below Android 6.0 without checking.
     */
    public static boolean hasPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static AndPermission with(Activity activity) {
        return new AndPermission(activity);
    }

    public AndPermission requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public AndPermission permission(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    /** Asks the user; the answer comes to the activity's onRequestPermissionsResult. */
    public void a() {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionListener listener) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int n = 0; n < permissions.length; n++) {
            if (n < grantResults.length && grantResults[n] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[n]);
            } else {
                denied.add(permissions[n]);
            }
        }
        if (denied.isEmpty()) {
            listener.a(requestCode, granted);
        } else {
            listener.b(requestCode, denied);
        }
    }
}
