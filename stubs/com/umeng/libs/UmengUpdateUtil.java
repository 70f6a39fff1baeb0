package com.umeng.libs;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for the old Umeng update helper (its update server can't be had here): a check finds
 * no newer version; one the user asked for (not silent) says so.
 */
public class UmengUpdateUtil {

	public static void updateAPK(Activity activity, boolean silent) {
		if (!silent) {
			Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}
}
