/*
 * One instance, built on the application context, keeps two in-memory lists that mirror database
 * types 0 (unfinished) and 1 (finished), matched by GameItem equality, i.e. by package name. start
 * initialises lazily, creates the bean and its database row, then passes it through the running,
 * checker and limit gates; a bean over the limit is marked WAIT. Whenever a downloader reports
 * stopped, canceled, error or complete, BeanListener updates status, lists and database, notifies
 * the registered listeners with codes -1 to -9, and calls next() to start waiting beans.
 */
package com.jaldara.lib.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.format.Formatter;

import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.download.FileDownloadListener;
import com.jaldara.lib.manager.checker.DownloadChecker;
import com.jaldara.lib.manager.checker.DownloadCheckerImpl;
import com.jaldara.lib.manager.databases.DatabaseProvider;
import com.jaldara.lib.manager.databases.impl.DatabaseProviderImpl;
import com.jaldara.lib.manager.domain.DownloadOptions;
import com.jaldara.lib.manager.listener.DownloadWraperListener;
import com.jaldara.lib.newdownload.DownloadServerControlImpl;
import com.jaldara.lib.newdownload.Downloader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs each download with its own DownloadServerControlImpl (saved as "package.apk" in the base
 * folder, the backup url as the default one), as many at once as the limiter allows, the rest
 * waiting; a finished download moves to the history. The records live in the database named by
 * setDBName. Used before init, it inits itself with the default checker and settings.
 */
public class DownloadManagerImpl implements DownloadManager {

	private static DownloadManagerImpl instance;

	/**
	 * Held as the application context, which outlives any activity passed to getInstance.
	 */
	private final Context context;
	/**
	 * Brings onUrlLoaded from the download thread back to the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Beans of type 0 in the order they were added; next() starts WAIT beans in this order.
	 */
	private final List<ManagerBean> downloads = new ArrayList<ManagerBean>();
	/**
	 * Beans of type 1, which have no downloader.
	 */
	private final List<ManagerBean> history = new ArrayList<ManagerBean>();
	/**
	 * Each listener is held once and called in registration order; calls iterate over copies, so a
	 * listener may register during a callback.
	 */
	private final Set<DownloadWraperListener> listeners = new LinkedHashSet<DownloadWraperListener>();
	/**
	 * setDBName only matters before init opens the database.
	 */
	private String dbName = "elvaren";
	/**
	 * Non-null only after a successful init; ensureInit tries again while it is null.
	 */
	private DatabaseProvider<GameItem> database;
	private DownloadChecker checker;
	private DownloadOptions options;
	/**
	 * Created on the first run with keepWakelock and released by next() once no downloader runs.
	 */
	private PowerManager.WakeLock wakeLock;

	private DownloadManagerImpl(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManagerImpl(context);
		}
		return instance;
	}

	@Override
	public void setDBName(String name) {
		dbName = name;
	}

	@Override
	public void init(DatabaseProvider<GameItem> database, DownloadChecker checker, DownloadOptions options) {
		// Checker and options are replaced on every call, but the database and lists are loaded
		// only once.
		this.checker = checker;
		this.options = options;
		if (this.database != null) {
			return;
		}
		try {
			database.open(context, dbName);
			for (GameItem item : database.load(0)) {
				ManagerBean bean = new ManagerBean(0, newDownloader(item), item);
				File file = new File(item.getSavePath());
				// Progress resumes from the partial file's length against the stored size, e.g. 3
				// MB of 10 MB; File.length gives 0 for a missing file.
				bean.setProgress(file.length(), item.getSize(), null, null);
				downloads.add(bean);
			}
			for (GameItem item : database.load(1)) {
				history.add(new ManagerBean(1, null, item));
			}
			// Assigned only after both loads succeed, so a failure leaves init to be retried.
			this.database = database;
			if (options.managerListener != null) {
				options.managerListener.onDatabaseInited();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			if (options.managerListener != null) {
				options.managerListener.onDatabaseInitedError();
			}
		}
	}

	private void ensureInit() {
		if (database == null) {
			// Reuses options from an earlier init if there are any; the base path falls back to
			// the SETTINGS_PATH_DOWNLOAD setting, by default the external storage root plus
			// "/elvaren/downloads".
			DownloadOptions defaults = options != null ? options : new DownloadOptions();
			if (defaults.downloadBasePath == null) {
				defaults.downloadBasePath = (String) MzwConfig.getInstance().getValue(
						ConfigConstants.SETTINGS_PATH_DOWNLOAD.getKey());
			}
			init(new DatabaseProviderImpl(), checker != null ? checker : new DownloadCheckerImpl(), defaults);
		}
	}

	@Override
	public void registerWrapListener(DownloadWraperListener listener) {
		listeners.add(listener);
	}

	@Override
	public void start(GameItem item) {
		start(item, true);
	}

	@Override
	public void start(GameItem item, boolean check) {
		ensureInit();
		ManagerBean bean = find(downloads, item);
		if (bean == null) {
			// A finished game is not downloaded again until its history record is removed through
			// cancel or deleteHistory.
			if (find(history, item) != null) {
				return;
			}
			// Must come before newDownloader, which reads the save path; e.g. the base folder plus
			// package "pkg" gives ".../pkg.apk".
			item.setSavePath(new File(options.downloadBasePath, item.getPackagename() + ".apk").getAbsolutePath());
			bean = new ManagerBean(0, newDownloader(item), item);
			downloads.add(bean);
			// Saved as type 0 before it runs, so init reloads it after a restart.
			save(item, 0);
			notifyDataChanged();
		}
		// A running or queued bean is left alone, so repeated calls neither start it twice nor ask
		// the checker again.
		if (bean.getDownloader().isRunning() || bean.getStatus() == DownloadStatus.WAIT) {
			return;
		}
		// A refused bean stays in the list with its status unchanged.
		if (check && checker != null && !checker.check(context, item)) {
			return;
		}
		// With a limit of 1 and one download running, the new bean becomes WAIT, and next() starts
		// it later.
		if (runningCount() >= limit()) {
			bean.setStatus(DownloadStatus.WAIT);
			notifyDataChanged();
			return;
		}
		run(bean);
	}

	private void run(ManagerBean bean) {
		bean.setStatus(DownloadStatus.STARTING);
		// The status is reset before the downloader starts, so its callbacks find the new state.
		bean.setErrorCode(0);
		if (options.keepWakelock) {
			if (wakeLock == null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				// One partial lock keeps the CPU awake for all downloads together.
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "jaldara:download");
			}
			// WakeLocks count acquisitions, so acquiring only when not held lets the single
			// release in next() free it.
			if (!wakeLock.isHeld()) {
				wakeLock.acquire();
			}
		}
		bean.getDownloader().start();
	}

	/** A download ended (stopped, canceled, failed or done): the next waiting one may start. */
	private void next() {
		// Iterates over a copy, so changes to downloads during the loop cannot disturb it.
		for (ManagerBean bean : new ArrayList<ManagerBean>(downloads)) {
			// Checked again before each candidate, since each run can raise the running count.
			if (runningCount() >= limit()) {
				return;
			}
			if (bean.getStatus() == DownloadStatus.WAIT) {
				run(bean);
			}
		}
		// The lock is released only when no downloader is running.
		if (runningCount() == 0 && wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	private int limit() {
		// Without a limiter there is no limit; values below 1 count as 1, e.g. 0 gives 1, so at
		// least one download can run.
		return options.limiter == null ? Integer.MAX_VALUE : Math.max(1, options.limiter.getLimit());
	}

	private int runningCount() {
		int count = 0;
		for (ManagerBean bean : downloads) {
			// Counts by the downloader's own state, not by the bean's status.
			if (bean.getDownloader().isRunning()) {
				count++;
			}
		}
		return count;
	}

	@Override
	public void stop(GameItem item) {
		ManagerBean bean = find(downloads, item);
		if (bean != null) {
			// STOPED also takes a WAIT bean out of the queue, since next() starts only WAIT beans.
			bean.setStatus(DownloadStatus.STOPED);
			bean.getDownloader().stop();
		}
	}

	@Override
	public void cancel(GameItem item) {
		ManagerBean bean = find(downloads, item);
		if (bean != null) {
			// The list, database and file are cleaned up in onCanceled, not here.
			bean.setStatus(DownloadStatus.STOPED);
			bean.getDownloader().cancel();
			return;
		}
		bean = find(history, item);
		// For a finished game, cancel deletes the history record and its file.
		if (bean != null) {
			deleteHistory(bean);
		}
	}

	@Override
	public void deleteHistory(ManagerBean bean) {
		// Looks up by the bean's item, so any bean with the same package name works.
		ManagerBean record = find(history, bean.getItem());
		if (record != null) {
			history.remove(record);
			remove(record.getItem());
			notifyDataChanged();
		}
	}

	private void remove(GameItem item) {
		if (database != null) {
			database.delete(item);
		}
		// File.delete returns false instead of throwing when the file is missing.
		new File(item.getSavePath()).delete();
	}

	private void save(GameItem item, int type) {
		// Database writes are skipped until init has succeeded.
		if (database != null) {
			database.save(item, type);
		}
	}

	@Override
	public boolean isDownloadItem(GameItem item) {
		return find(downloads, item) != null;
	}

	@Override
	public boolean isHistoryItem(GameItem item) {
		return find(history, item) != null;
	}

	@Override
	public int getCount() {
		return downloads.size() + history.size();
	}

	@Override
	public int getDownloadCount() {
		return downloads.size();
	}

	@Override
	public int getHistoryCount() {
		return history.size();
	}

	@Override
	public ManagerBean getDownloadBeanByIndex(int index) {
		// ArrayList.get throws for an index outside 0 to getDownloadCount() - 1.
		return downloads.get(index);
	}

	@Override
	public ManagerBean getHistoryBeanByIndex(int index) {
		return history.get(index);
	}

	private static ManagerBean find(List<ManagerBean> beans, GameItem item) {
		for (ManagerBean bean : beans) {
			// GameItem.equals compares package names, so a new item with the same package finds
			// the record.
			if (bean.getItem().equals(item)) {
				return bean;
			}
		}
		return null;
	}

	private Downloader<GameItem> newDownloader(GameItem item) {
		DownloadServerControlImpl<GameItem> downloader = new DownloadServerControlImpl<GameItem>(item);
		downloader.setUrl(item.getApkpath());
		downloader.setDefaultUrl(item.getDefaultDownloadPath() != null ? item.getDefaultDownloadPath() : item.getApkpath());
		downloader.setSavePath(item.getSavePath());
		downloader.setDriveType(item.getDriveType());
		downloader.setContentLength(item.getSize());
		// Every downloader gets its own BeanListener, and each listener finds its bean by item.
		downloader.setListener(new BeanListener());
		return downloader;
	}

	private void notifyStatus(int code, ManagerBean bean) {
		for (DownloadWraperListener l : new ArrayList<DownloadWraperListener>(listeners)) {
			l.onChangeStatus(code, bean);
		}
	}

	private void notifyDataChanged() {
		for (DownloadWraperListener l : new ArrayList<DownloadWraperListener>(listeners)) {
			l.onDataChanged();
		}
	}

	/** The downloader's events, on the main thread unless named Prepare or said otherwise. */
	private class BeanListener implements FileDownloadListener<GameItem> {

		private ManagerBean bean(GameItem item) {
			// Null once the bean has left downloads, e.g. after a cancel or completion; events for
			// it are then ignored.
			return find(downloads, item);
		}

		@Override
		public void onStarting(GameItem item) {
			ManagerBean bean = bean(item);
			if (bean != null) {
				notifyStatus(-1, bean);
			}
		}

		@Override
		public void onStarted(GameItem item) {
			ManagerBean bean = bean(item);
			// STARTED is set only if the downloader still runs, so a stop that arrived in between
			// is not overwritten.
			if (bean != null && bean.getDownloader().isRunning()) {
				bean.setStatus(DownloadStatus.STARTED);
				notifyStatus(-2, bean);
			}
		}

		@Override
		public void onStoping(GameItem item) {
			ManagerBean bean = bean(item);
			if (bean != null) {
				notifyStatus(-3, bean);
			}
		}

		@Override
		public void onStoped(GameItem item) {
			ManagerBean bean = bean(item);
			if (bean != null) {
				bean.setStatus(DownloadStatus.STOPED);
				notifyStatus(-4, bean);
			}
			// next() runs even when the bean is gone, so a freed slot is always offered to waiting
			// beans.
			next();
		}

		@Override
		public void onCanceling(GameItem item) {
			ManagerBean bean = bean(item);
			if (bean != null) {
				notifyStatus(-5, bean);
			}
		}

		@Override
		public void onCanceled(GameItem item) {
			ManagerBean bean = bean(item);
			if (bean != null) {
				downloads.remove(bean);
				remove(item);
				notifyStatus(-6, bean);
				notifyDataChanged();
			}
			next();
		}

		@Override
		public void onProgress(long progress, long len, GameItem item) {
			ManagerBean bean = bean(item);
			if (bean == null) {
				return;
			}
			// Speed and loaded size become short texts such as "1.2 MB/s" and "1.2 MB/10 MB".
			String speed = Formatter.formatShortFileSize(context, bean.measureSpeed(progress, System.currentTimeMillis())) + "/s";
			String loaded = Formatter.formatShortFileSize(context, progress) + "/" + Formatter.formatShortFileSize(context, len);
			bean.setProgress(progress, len, loaded, speed);
			for (DownloadWraperListener l : new ArrayList<DownloadWraperListener>(listeners)) {
				l.onProgress(bean, progress, len, speed, bean.getPreviousPercentText());
			}
		}

		@Override
		public void onError(int errorCode, int networkStatus, String remark, GameItem item) {
			ManagerBean bean = bean(item);
			if (bean != null) {
				// An ERROR bean stays in downloads, and a later start can run it again because it
				// is neither running nor WAIT.
				bean.setStatus(DownloadStatus.ERROR);
				bean.setErrorCode(errorCode);
				for (DownloadWraperListener l : new ArrayList<DownloadWraperListener>(listeners)) {
					l.onError(bean.getPreviousProgress(), errorCode, networkStatus, bean);
				}
				notifyDataChanged();
			}
			next();
		}

		@Override
		public void onComplete(GameItem item) {
			ManagerBean bean = bean(item);
			if (bean != null) {
				downloads.remove(bean);
				// The finished game moves to the history as a new bean without a downloader, and
				// is saved with type 1.
				history.add(new ManagerBean(1, null, item));
				save(item, 1);
				notifyStatus(-9, bean);
				notifyDataChanged();
			}
			next();
		}

		@Override
		public void onDriveChange(final GameItem item) {
			ManagerBean bean = bean(item);
			if (bean != null) {
				for (DownloadWraperListener l : new ArrayList<DownloadWraperListener>(listeners)) {
					l.onDriveChanged(bean);
				}
			}
		}

		@Override
		public void onProgressPrepare(long progress, long len, GameItem item) {
		}

		@Override
		public void onStopPrepare(GameItem item) {
		}

		@Override
		public void onCancelPrepare(GameItem item) {
		}

		@Override
		public void onErrorPrepare(GameItem item) {
		}

		@Override
		public void onCompletePrepare(GameItem item) {
		}

		/** On the download thread: the length is kept with the record, for a resume after a restart. */
		@Override
		public void onLoadContentLength(long len, GameItem item) {
			// Updates the same GameItem the bean holds, so the list sees the new size, and init
			// uses it for progress after a restart.
			item.setSize(len);
			save(item, 0);
		}

		/** On the download thread. */
		@Override
		public void onUrlLoaded(final GameItem item, String url) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// The bean is looked up when the runnable runs, since it may have been removed
					// after the post.
					ManagerBean bean = bean(item);
					if (bean != null) {
						for (DownloadWraperListener l : new ArrayList<DownloadWraperListener>(listeners)) {
							l.onUrlLoaded(bean);
						}
					}
				}
			});
		}
	}
}
