package com.jaldara.lib.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The storage roots: the built-in one ("inner", the primary external storage) and a removable
 * card, if any.
 */
public class SDCardUtils {

	/** The removable card's root, or null without one (or, with mounted, when it is not mounted). */
	public static File getExStorageDirectory(Context context, boolean mounted) {
		File[] dirs = context.getExternalFilesDirs(null);
		for (int i = 1; dirs != null && i < dirs.length; i++) {
			if (dirs[i] == null) {
				continue;
			}
			if (mounted && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dirs[i]))) {
				continue;
			}
			String path = dirs[i].getAbsolutePath();
			int app = path.indexOf("/Android/data/");
			return new File(app > 0 ? path.substring(0, app) : path);
		}
		return null;
	}

	/** The built-in storage's root, or null when mounted is asked and it is not mounted. */
	public static File getInnerStorageDirectory(Context context, boolean mounted) {
		if (mounted && !GeneralUtils.isSDCardMouted()) {
			return null;
		}
		return Environment.getExternalStorageDirectory();
	}
}
