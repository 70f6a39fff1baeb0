package com.elvaren.gamehelper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.elvaren.gamehelper.R;
import com.jaldara.jsonserialize.JsonSerializeProcess;
import com.jaldara.jsonserialize.LoadListener;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.installer.InstallTools;

/**
 * The installed apps' details, the share of this app and the clean of the saved game list.
 */
public class LocalAppHelper {

	/** Deletes the saved game list off the main thread; the listener hears the end there. */
	public static void cleanCache(final LoadListener<GameItem> listener) {
		new Thread() {
			@Override
			public void run() {
				JsonSerializeProcess.getInstance().cleanAll(listener);
			}
		}.start();
	}

	public static void sharedMyApp(Activity activity) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_my_app_text));
		activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_my_app_chooser)));
	}

	/** The installed version name, "" when the app is not installed. */
	public static String getLocalAppVersion(Context context, String packageName) {
		try {
			String name = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The installed app's icon, the system's default one when it is not installed. */
	public static Drawable getLocalAppIcon(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			return pm.getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			return pm.getDefaultActivityIcon();
		}
	}

	public static Drawable getLocalAppIcon(Context context, PackageInfo info) {
		return info.applicationInfo.loadIcon(context.getPackageManager());
	}

	/** The app's label, the package name when it is not installed. */
	public static String getLocalAppTitle(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			return pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return packageName;
		}
	}

	public static String getSignatureMD5(Context context, String packageName) {
		return InstallTools.getSignatureMD5(context, packageName);
	}

	/** The largest centred circle of the bitmap. */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix m = new Matrix();
		m.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		shader.setLocalMatrix(m);
		paint.setShader(shader);
		new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return out;
	}
}
