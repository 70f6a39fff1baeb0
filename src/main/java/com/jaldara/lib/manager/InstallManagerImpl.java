/*
 * Runs each install request in one pass on the calling thread. It tracks the bean in running,
 * tells listeners each stage, checks the file and, with verify, the signature, then opens the
 * system installer and drops the bean from running. Success is reported later and separately, when
 * a package-added or package-replaced broadcast names a package stored in launched. A bean that
 * fails the signature check stays in waiting until install or stop is called for it. The lists and
 * map go by ManagerBean equality, which compares items.
 */
package com.jaldara.lib.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.installer.InstallTools;
import com.jaldara.lib.installer.newgpk.NewInstallListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Checks a downloaded package (the file is there; with verify, an installed app of that package
 * is signed as the game service says the package is, else error 1014 and the bean waits for the
 * old app's removal), then hands it to the system installer. The install succeeds when the
 * system reports the package added.
 */
public class InstallManagerImpl implements InstallManager {

	/**
	 * Created lazily by getInstance, so the receiver is registered on first use.
	 */
	private static InstallManagerImpl instance;

	private final Context context;
	private final Set<NewInstallListener<ManagerBean>> listeners = new LinkedHashSet<NewInstallListener<ManagerBean>>();
	private final List<ManagerBean> running = new ArrayList<ManagerBean>();
	private final List<ManagerBean> waiting = new ArrayList<ManagerBean>();
	/**
	 * Maps a package name to the bean whose system install was launched. An entry leaves only when
	 * the broadcast for that package arrives, and a second launch for the same package replaces
	 * the first.
	 */
	private final Map<String, ManagerBean> launched = new HashMap<String, ManagerBean>();

	private final BroadcastReceiver addedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Uri data = intent.getData();
			// The data is package:<name>, so the scheme-specific part is the package name. A
			// broadcast for a package not launched here finds no bean and is ignored.
			ManagerBean bean = data == null ? null : launched.remove(data.getSchemeSpecificPart());
			if (bean != null) {
				bean.setInstallStatus(InstallStatus.NULL);
				for (NewInstallListener<ManagerBean> l : listeners()) {
					l.onSuccess(bean, false);
				}
			}
		}
	};

	private InstallManagerImpl(Context context) {
		// The application context is kept so that the process-wide instance holds no activity.
		this.context = context.getApplicationContext();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addDataScheme("package");
		this.context.registerReceiver(addedReceiver, filter);
	}

	public static synchronized InstallManager getInstance(Context context) {
		if (instance == null) {
			instance = new InstallManagerImpl(context);
		}
		return instance;
	}

	@Override
	public void registerListener(NewInstallListener<ManagerBean> listener) {
		listeners.add(listener);
	}

	/**
	 * Listeners are notified from a copy, so one that registers another during a callback does not
	 * disturb the loop.
	 */
	private List<NewInstallListener<ManagerBean>> listeners() {
		return new ArrayList<NewInstallListener<ManagerBean>>(listeners);
	}

	@Override
	public void install(ManagerBean bean) {
		// A retried waiting bean leaves the waiting list before it runs again.
		waiting.remove(bean);
		running.add(bean);
		GameItem item = bean.getItem();
		for (NewInstallListener<ManagerBean> l : listeners()) {
			l.onPrepare(bean.isVerify(), bean);
		}
		File file = new File(item.getSavePath());
		if (!file.exists()) {
			fail(bean, InstallTools.ERROR_FILE_NOT_FOUND);
			return;
		}
		if (bean.isVerify()) {
			bean.setInstallStatus(InstallStatus.VERIFYING);
			String installed = InstallTools.getSignatureMD5(context, item.getPackagename());
			// The check fails only when both signatures are known and differ, ignoring case. With
			// either one empty, the install goes on.
			if (!TextUtils.isEmpty(installed) && !TextUtils.isEmpty(item.getSignature())
					&& !installed.equalsIgnoreCase(item.getSignature())) {
				waiting.add(bean);
				fail(bean, InstallTools.ERROR_SIGNATURE);
				return;
			}
		}
		bean.setInstallStatus(InstallStatus.INSTALLINGAPK);
		for (NewInstallListener<ManagerBean> l : listeners()) {
			l.onInstallApk(bean);
		}
		// The authority must match a FileProvider the app declares, or getUriForFile throws.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".installer", file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
		launched.put(item.getPackagename(), bean);
		for (NewInstallListener<ManagerBean> l : listeners()) {
			l.onLaunchSystemInstall(bean);
		}
		// The bean stops counting as running once the installer opens; the result comes later
		// through addedReceiver.
		running.remove(bean);
		bean.setInstallStatus(InstallStatus.NULL);
		for (NewInstallListener<ManagerBean> l : listeners()) {
			l.notifyData();
		}
	}

	private void fail(ManagerBean bean, int code) {
		running.remove(bean);
		bean.setInstallStatus(InstallStatus.ERROR);
		bean.setErrorCode(code);
		for (NewInstallListener<ManagerBean> l : listeners()) {
			l.onError(code, null, bean);
		}
	}

	@Override
	public void stop(ManagerBean bean) {
		// The non-short-circuit | makes both removals happen, so a bean in both lists leaves both.
		// Listeners hear onCancel only if the bean was in either list.
		if (running.remove(bean) | waiting.remove(bean)) {
			bean.setInstallStatus(InstallStatus.NULL);
			for (NewInstallListener<ManagerBean> l : listeners()) {
				l.onCancel(bean);
			}
		}
	}

	@Override
	public boolean isRunning(ManagerBean bean) {
		return running.contains(bean);
	}

	@Override
	public boolean isWait(ManagerBean bean) {
		return waiting.contains(bean);
	}

	@Override
	public ManagerBean[] getWaitingBeans() {
		return waiting.toArray(new ManagerBean[0]);
	}
}
