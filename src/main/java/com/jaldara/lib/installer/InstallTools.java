package com.jaldara.lib.installer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.elvaren.gamehelper.R;
import com.jaldara.lib.utils.core.security.SecurityUtils;

public class InstallTools {

	/** The package file is gone. */
	public static final int ERROR_FILE_NOT_FOUND = 1001;
	/** The installed app is signed otherwise than the package: it must be uninstalled first. */
	public static final int ERROR_SIGNATURE = 1014;

	public static String getErrorString(Context context, int errorCode) {
		switch (errorCode) {
		case ERROR_FILE_NOT_FOUND:
			return context.getString(R.string.install_error_file_not_found);
		case ERROR_SIGNATURE:
			return context.getString(R.string.install_error_signature);
		default:
			return context.getString(R.string.install_error_other);
		}
	}

	/**
	 * The MD5 of the installed app's first signature (its char string, as the game service
	 * gives it), or null when the app is not installed.
	 */
	@SuppressWarnings("deprecation")
	public static String getSignatureMD5(Context context, String packageName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			if (signatures == null || signatures.length == 0) {
				return null;
			}
			return SecurityUtils.getMd5(signatures[0].toCharsString(), "UTF-8");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
