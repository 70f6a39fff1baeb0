/*
 * Hands out UnInstall objects bound to a context. excute opens the system uninstall screen for a
 * package with an ACTION_DELETE intent and a "package:" URI, and the user confirms the removal
 * there.
 */
package com.elvaren.gamehelper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the system to uninstall an app.
 */
public class SingleTonUninstall {

	private static final SingleTonUninstall INSTANCE = new SingleTonUninstall();

	public static SingleTonUninstall getInstance() {
		return INSTANCE;
	}

	public UnInstall getUnInstall(Context context) {
		// Returns a new UnInstall on each call; the singleton itself holds no state.
		return new UnInstall(context);
	}

	public static class UnInstall {
		private final Context context;

		UnInstall(Context context) {
			this.context = context;
		}

		public void excute(String packageName) {
			Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
			// A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}
}
