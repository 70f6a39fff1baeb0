package com.umeng.libs;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the old Umeng feedback helper: opens the app's own feedback screen, when the
 * manifest has one.
 */
public class UmengFeedBackUtil {

	private static final String FEEDBACK_ACTIVITY = "com.fenrorio.gamebooster.FeedbackActivity";

	public static void startFeedBack(Activity activity) {
		Intent intent = new Intent().setClassName(activity, FEEDBACK_ACTIVITY);
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivity(intent);
		}
	}
}
