package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the old Umeng update SDK, whose update server can't be had here: a check finds no
 * newer version.
 */
public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
