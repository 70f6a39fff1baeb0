package com.nostra13.universalimageloader.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Stand-in for the image loader helper the older screens use (not in the served Universal Image
 * Loader). "package://NAME" shows the installed app's icon (the system's default icon when it is
 * not installed); other uris are handed to Glide.
 */
public class ImageUtil {

	private static final String PACKAGE_SCHEME = "package://";

	public static void setImageLoad(Context context, DisplayImageOptions options) {
	}

	public static void getBitmap(String uri, ImageView imageView) {
		if (uri != null && uri.startsWith(PACKAGE_SCHEME)) {
			PackageManager pm = imageView.getContext().getPackageManager();
			try {
				imageView.setImageDrawable(pm.getApplicationIcon(uri.substring(PACKAGE_SCHEME.length())));
			} catch (PackageManager.NameNotFoundException e) {
				imageView.setImageDrawable(pm.getDefaultActivityIcon());
			}
		} else {
			Glide.with(imageView).load(uri).into(imageView);
		}
	}
}
