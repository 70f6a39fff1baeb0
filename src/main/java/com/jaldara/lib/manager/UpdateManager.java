/*
 * Keeps two lists of update entries for installed apps: one pending and one ignored. postDatas
 * starts a background thread that, at most once a day and only on Wi-Fi, posts the non-system
 * installed packages to the server in batches of ten. Otherwise it reloads items cached as
 * serialized files. Server replies arrive through the SimpleHttpListener callbacks, where items
 * are filtered by installed version, written to the cache and sorted into the two lists. Which
 * list an item joins depends on whether its package name is a key in the "neglectUpdate"
 * preferences, which ignore and cancelIgnore keep in step. Every list change then notifies the
 * listener and the adapter.
 */
package com.jaldara.lib.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.datainterface.dao.GameItemDao;
import com.jaldara.lib.datainterface.domain.DownloadPaths;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.MzwLog;
import com.jaldara.lib.datainterface.domain.ResponseResult;
import com.jaldara.lib.network.PostRequest;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.utils.GeneralUtils;
import com.jaldara.lib.utils.ScrollCallback;
import com.jaldara.lib.utils.constants.Paths;
import com.jaldara.lib.utils.core.security.SecurityUtils;
import com.jaldara.lib.view.Notifyable;
import com.nostra13.universalimageloader.utils.ImageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一键更新
 */
public class UpdateManager implements SimpleHttpListener<GameItem> {

	/**
	 * 更新监听器
	 */
	public static interface UpdateListener {
		/**
		 * Called after the lists have been refilled from a server reply or from the cache.
		 */
		public void onUpdate();
	}

	/**
	 * May be null; each list change checks for it before calling notifyDataSetChanged.
	 */
	private Notifyable adapter;
	private List<ManagerBean> updateDatas;
	/**
	 * Holds entries whose package name is a key in updatePrefs; updateDatas holds the rest.
	 */
	private List<ManagerBean> neglectUpdateDatas;
	private String url;
	/**
	 * This preferences file holds only the "querytime" stamp, separate from the "neglectUpdate"
	 * file.
	 */
	private String prefsName = "mzw_updates";
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so the constructor must
	 * run on a thread that has one.
	 */
	private Handler handler;
	/**
	 * Keys are ignored package names; each value repeats its key.
	 */
	private SharedPreferences updatePrefs;
	protected static final String TAG = "updatemanager";
	private UpdateListener listener;
	/**
	 * Set only by postDatas and read by filter, onLoaded and onError.
	 */
	private Context context;

	/**
	 * The passed context opens the ignore preferences here but is not stored.
	 */
	public UpdateManager(Context context, String url, UpdateListener listener) {
		this.url = url;
		this.handler = new Handler();
		this.updateDatas = new ArrayList<ManagerBean>();
		this.neglectUpdateDatas = new ArrayList<ManagerBean>();
		this.listener = listener;
		this.updatePrefs = context.getSharedPreferences("neglectUpdate",
				Context.MODE_PRIVATE);
	}

	public void removeUpdate(String packageName) {
		// A package can sit in either list, so both are searched; the adapter is notified once per
		// list that had a match.
		removeUpdate(packageName, updateDatas);
		removeUpdate(packageName, neglectUpdateDatas);
	}

	/**
	 * Only the first matching entry is removed. Any failure, such as a null package name, is
	 * caught and leaves the list as it was.
	 */
	private void removeUpdate(String packageName, List<ManagerBean> datas) {
		try {
			ManagerBean bean = null;
			for (ManagerBean b : datas) {
				GameItem g = (GameItem) b.getItem();
				if (g.getPackagename().equals(packageName)) {
					bean = b;
					break;
				}
			}
			if (bean != null) {
				datas.remove(bean);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 忽略更新
	 * 
	 * @param bean
	 */
	public void ignore(ManagerBean bean) {
		// contains and remove rely on ManagerBean equality. If the bean is already in the ignored
		// list, it only leaves the pending list, with no write to preferences and no adapter
		// notice.
		if (updateDatas.contains(bean)) {
			updateDatas.remove(bean);
			if (!neglectUpdateDatas.contains(bean)) {
				// commit writes synchronously, so the ignore survives before the lists change in
				// memory.
				Editor editor = updatePrefs.edit();
				GameItem item = (GameItem) bean.getItem();
				editor.putString(item.getPackagename(), item.getPackagename());
				editor.commit();
				neglectUpdateDatas.add(bean);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	public ManagerBean getBean(String packageName) {
		try {
			// The pending list is searched first, so it wins when a package appears in both lists.
			// The result is null when nothing matches or a lookup throws.
			for (ManagerBean b : updateDatas) {
				GameItem g = (GameItem) b.getItem();
				if (g.getPackagename().equals(packageName)) {
					return b;
				}
			}
			for (ManagerBean b : neglectUpdateDatas) {
				GameItem g = (GameItem) b.getItem();
				if (g.getPackagename().equals(packageName)) {
					return b;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 取消忽略更新
	 * 
	 * @param bean
	 */
	public void cancelIgnore(ManagerBean bean) {
		// Mirrors ignore: removing the preference key makes later server or cache loads sort the
		// package back into the pending list.
		if (neglectUpdateDatas.contains(bean)) {
			neglectUpdateDatas.remove(bean);
			if (!updateDatas.contains(bean)) {
				Editor editor = updatePrefs.edit();
				GameItem item = (GameItem) bean.getItem();
				editor.remove(item.getPackagename());
				editor.commit();
				updateDatas.add(bean);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 设置循环适配器接口
	 * 
	 * @param adapter
	 */
	public void setAdapter(Notifyable adapter) {
		this.adapter = adapter;
	}

	/**
	 * 每天最多向服务器查询一次更新，否则读取本地缓存
	 */
	private class PostDataThread extends Thread {
		/**
		 * Used for preferences and the package manager on the worker thread.
		 */
		private Context context;

		public PostDataThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			try {

				SharedPreferences prefs = context.getSharedPreferences(
						prefsName, Context.MODE_PRIVATE);
				long time = prefs.getLong("querytime", 0);
				// The window is 24 * 3600 * 1000 = 86,400,000 ms, which fits in an int. With no
				// stored time the default is 0, so the first run always queries the server. Off
				// Wi-Fi, nothing is posted, so the cache is read instead.
				if ((System.currentTimeMillis() - time) > (24 * 3600 * 1000)
						&& GeneralUtils.isWifiEnable(context)) {
					// The stamp is saved before any request is sent. A request that fails clears it
					// (onError), so the next run queries again.
					Editor edit = prefs.edit();
					edit.putLong("querytime", System.currentTimeMillis());
					edit.commit();

					// The cache is cleared before a fresh query, so only items written from this
					// round's replies remain.
					deleteTempFile();
					ArrayList<PackageInfo> packs = null;
					// GET_SIGNATURES is needed because getPostDataJson reads signatures[0] of each
					// package.
					List<PackageInfo> installedPackages = this.context
							.getPackageManager().getInstalledPackages(
									PackageManager.GET_SIGNATURES);
					for (PackageInfo p : installedPackages) {
						// System apps and this app itself are never sent.
						if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
							continue;
						}
						if (p.packageName.equals(context.getPackageName())) {
							continue;
						}
						// Packages go out in batches of ten, each as its own request. For 23
						// eligible packages this posts 10, then 10, then the remaining 3 below.
						if (packs == null) {
							packs = new ArrayList<PackageInfo>(10);
						}
						packs.add(p);
						if (packs.size() == 10) {
							postUpdate(this.context, packs);
							packs = null;
						}
					}
					if (packs != null && packs.size() > 0) {
						postUpdate(this.context, packs);
					}
				} else {
					readFromFile();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * This must be called before any callback, because filter and onLoaded read the context field
	 * set here.
	 */
	public void postDatas(Context context) {
		this.context = context;
		// The thread's work, including readFromFile and any posting, runs off the calling thread.
		new PostDataThread(context).start();
	}

	/**
	 * Each file in the cache directory is read as one serialized GameItem. A file that fails to
	 * read is skipped. onLoaded runs only when the directory lists at least one file.
	 */
	private void readFromFile() {
		try {
			// A missing config value gives a null path; new File(null) then throws, and the outer
			// catch ends the load.
			String path = (String) MzwConfig.getInstance().getValue(
					"path_updates");
			File captureCacheDir = new File(path);
			if (captureCacheDir != null) {
				File[] listFiles = captureCacheDir.listFiles();
				if (listFiles != null && listFiles.length > 0) {
					ArrayList<GameItem> loadItems = new ArrayList<GameItem>();
					for (File file : listFiles) {
						ObjectInputStream objectInputStream = null;
						FileInputStream in = null;
						try {
							in = new FileInputStream(file);
							objectInputStream = openCacheStream(in);
							GameItem item = (GameItem) objectInputStream
									.readObject();
							loadItems.add(item);
						} catch (Throwable e) {
							e.printStackTrace();
						} finally {
							// Closing the object stream also closes the file stream. The file
							// stream is closed directly only when the wrapper was never built, as
							// when the header read fails.
							if (objectInputStream != null) {
								try {
									objectInputStream.close();
								} catch (Throwable e) {
									e.printStackTrace();
								}
							} else if (in != null) {
								try {
									in.close();
								} catch (Throwable e) {
									e.printStackTrace();
								}
							}
						}
					}
					onLoaded(loadItems);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static ObjectInputStream openCacheStream(InputStream in)
			throws IOException {
		// resolveClass is checked for every class named in the stream before it is loaded. A
		// rejected name throws InvalidClassException, which readFromFile catches, skipping that
		// file.
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				if (!isCacheClass(desc.getName())) {
					throw new InvalidClassException(desc.getName(),
							"unexpected class in update cache");
				}
				return super.resolveClass(desc);
			}
		};
	}

	/**
	 * Array descriptors are unwrapped before the check. "[Ljava.lang.String;" becomes
	 * "java.lang.String", whose package "java.lang" passes. "[I" becomes "I", a one-letter
	 * primitive code, which passes.
	 */
	private static boolean isCacheClass(String name) {
		String n = name;
		while (n.startsWith("[")) {
			n = n.substring(1);
		}
		if (n.startsWith("L") && n.endsWith(";")) {
			n = n.substring(1, n.length() - 1);
		} else if (n.length() == 1) {
			return true;
		}
		int dot = n.lastIndexOf('.');
		// A name with no dot is in the default package and is rejected.
		if (dot < 0) {
			return false;
		}
		String pkg = n.substring(0, dot);
		String itemName = GameItem.class.getName();
		String itemPkg = itemName.substring(0, itemName.lastIndexOf('.'));
		// Only exact package matches pass, so subpackages such as java.util.concurrent are
		// refused.
		return pkg.equals(itemPkg) || pkg.equals("java.lang")
				|| pkg.equals("java.util");
	}

	/**
	 * Every entry in the cache directory is deleted; failures are ignored.
	 */
	private void deleteTempFile() {
		try {
			String path = (String) MzwConfig.getInstance().getValue(
					"path_updates");
			File captureCacheDir = new File(path);
			if (captureCacheDir != null) {
				File[] listFiles = captureCacheDir.listFiles();
				if (listFiles != null && listFiles.length > 0) {
					for (File file : listFiles) {
						file.delete();
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void postUpdate(Context context, List<PackageInfo> packs) {
		// Wi-Fi is checked again per batch, since it can drop while batches are being built.
		if (GeneralUtils.isWifiEnable(context)) {
			final String parseUrl = Paths.PATH_PREFIX_GENERAL
					+ Paths.PATH_APPLIST_UPDATE;
			String json = getPostDataJson(packs, context);
			Map<String, String> postParameter = new HashMap<String, String>();
			// The whole batch travels as one JSON string under the form key "update"; the reply
			// comes back through this object's listener methods.
			postParameter.put("update", json);
			PostRequest postrequest = new PostRequest(parseUrl, postParameter,
					null);
			GameItemDao daoPost = new GameItemDao(null, postrequest);
			daoPost.setmSimpleHttpListener(this);
			daoPost.first(true);
			Log.i("TestPost", "daoPost.first(true)");
		}
	}

	/**
	 * 可更新数量
	 * 
	 * @return
	 */
	public int getUpdateCount() {
		return updateDatas.size();
	}

	/**
	 * 已忽略更新数量
	 * 
	 * @return
	 */
	public int getNeglectUpdateCount() {
		return neglectUpdateDatas.size();
	}

	/**
	 * 网络加载图片
	 * 
	 * @param pos
	 * @param imageurl
	 * @param text
	 * @param callback
	 * @param icon
	 */
	public void loadImageView(int pos, String imageurl, Object text,
			ScrollCallback callback, ImageView icon) {
		ImageUtil.getBitmap(imageurl, icon);
	}

	/**
	 * 没有忽略更新
	 * 
	 * @param pos
	 */
	public ManagerBean getUpdateItem(int pos) {
		// pos must be within 0..getUpdateCount()-1, or List.get throws.
		return updateDatas.get(pos);
	}

	/**
	 * 忽略更新
	 * 
	 * @param pos
	 */
	public ManagerBean getNeglectUpdateItem(int pos) {
		return neglectUpdateDatas.get(pos);
	}

	@Override
	public void onPrepare() {
	}

	@Override
	public void onError(int resultCode, Throwable ex, Object attach) {
		// Clearing the stamp lets the next postDatas query the server instead of reading the
		// cache.
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
				.remove("querytime").commit();
	}

	@Override
	public void onCompleting(int total, final List<GameItem> loadItems) {
		Log.i("TestPost", "onCompleting");
		try {
			if (loadItems != null && loadItems.size() > 0) {
				// With logged set, filter also writes each installed item to the cache before
				// version pruning, so items that are not newer are still cached. readFromFile's
				// path filters them again.
				filter(loadItems, true);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onComplete(int total, final List<GameItem> loadItems) {
		try {
			if (loadItems != null && loadItems.size() > 0) {
				for (GameItem item : loadItems) {
					// Unlike onLoaded, no version or download-path check is made here. The bean is
					// sorted only by whether its package is ignored, and duplicates are kept out
					// through contains.
					ManagerBean bean = new ManagerBean(2, null, item);
					String packageName = item.getPackagename();
					if (updatePrefs.contains(packageName)) {
						if (!neglectUpdateDatas.contains(bean)) {
							neglectUpdateDatas.add(bean);
						}
					} else {
						if (!updateDatas.contains(bean)) {
							updateDatas.add(bean);
						}
					}
				}
				// The listener and adapter are told only when the reply had items.
				listener.onUpdate();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void onLoaded(final List<GameItem> loadItems) {
		try {
			if (loadItems != null && loadItems.size() > 0) {
				// Without logging, filter only prunes items that are uninstalled or not newer; it
				// writes nothing.
				filter(loadItems, false);

				// The handler was created in the constructor, so the lists and the adapter are
				// changed on that thread's looper. filter above still runs on the background
				// thread.
				handler.post(new Runnable() {

					@Override
					public void run() {

						for (GameItem item : loadItems) {
							try {
								ManagerBean bean = new ManagerBean(2, null,
										item);
								String packageName = item.getPackagename();
								PackageManager pm = context
										.getPackageManager();
								PackageInfo packageInfo = pm.getPackageInfo(
										packageName, 0);
								if (MzwLog.UPDATE_MANAGER_FLAG) {
									Log.i(TAG, "version code from apk :"
											+ packageInfo.versionCode);
									Log.i(TAG, "version code from gameitem :"
											+ item.getVersioncode());
								}

								// An item is kept only when the installed versionCode is strictly
								// lower. Installed 5 against item 6 is added; 6 against 6 is
								// skipped.
								if (packageInfo.versionCode < item
										.getVersioncode()) {
									DownloadPaths[] downloadPaths = item
											.getDownloadPaths();
									// Items without download paths are dropped even when they are
									// newer.
									if (downloadPaths == null
											|| downloadPaths.length == 0) {
										continue;
									} else {
										if (updatePrefs
												.contains(packageName)) {
											if (!neglectUpdateDatas
													.contains(bean)) {
												neglectUpdateDatas.add(bean);
											}
										} else {
											if (!updateDatas.contains(bean)) {
												updateDatas.add(bean);
											}
										}
									}
								}
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
						listener.onUpdate();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mutates the given list in place. Items whose installed versionCode is at least the item's,
	 * say 12 against 12, are removed, as are items whose package is not installed.
	 */
	private void filter(final List<GameItem> datas, boolean logged) {
		Log.i("mzw_update", "size:" + ((datas != null) ? datas.size() : 0));
		if (datas != null && datas.size() > 0) {
			// Removals are collected and applied after the loop, because removing inside a
			// for-each loop would throw ConcurrentModificationException.
			List<GameItem> deleteItems = new ArrayList<GameItem>();
			for (GameItem item : datas) {
				try {
					PackageManager pm = context.getPackageManager();
					PackageInfo packageInfo = pm.getPackageInfo(
							item.getPackagename(), 0);
					if (packageInfo.versionCode >= item.getVersioncode()) {
						deleteItems.add(item);
					}
					// For an uninstalled package the exception skips this write, so only installed
					// packages are cached.
					if (logged)
						writeFile(item);
				} catch (NameNotFoundException e) {
					e.printStackTrace();
					deleteItems.add(item);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			if (deleteItems.size() > 0) {
				datas.removeAll(deleteItems);
			}
		}
	}

	@Override
	public void onCancel() {
	}

	/**
	 * The file is named by appid, so a later item with the same appid overwrites the earlier file.
	 */
	private void writeFile(GameItem item) {
		ObjectOutputStream outputStream = null;

		try {
			String path = (String) MzwConfig.getInstance().getValue(
					"path_updates");
			File captureCacheDir = new File(path);
			if (captureCacheDir == null) {
				return;
			}

			// The directory may not exist yet, for instance after a fresh install.
			if (!captureCacheDir.exists())
				captureCacheDir.mkdirs();

			File file = new File(captureCacheDir, String.valueOf(item
					.getAppid()));
			outputStream = new ObjectOutputStream(new FileOutputStream(file));
			outputStream.writeObject(item);
			outputStream.flush();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * One row of the request body; fastjson serializes these public fields by name.
	 */
	class UpdateGame {
		/** 包名 */
		public String packagename;
		/** 签名 */
		public String signature;
		/** 名称 */
		public String title;
		/** 版本号 */
		public String version;
		/** 版本编号 */
		public int versioncode;
	}

	/**
	 * The rows are wrapped in a ResponseResult with total set to the row count. WriteMapNullValue
	 * keeps null fields, such as a missing versionName, in the JSON as null.
	 */
	private String getPostDataJson(List<PackageInfo> packs, Context context) {
		ResponseResult<UpdateGame> requestGames = new ResponseResult<UpdateGame>();
		List<UpdateGame> rows = new ArrayList<UpdateGame>();
		for (PackageInfo p : packs) {
			UpdateGame updateGame = new UpdateGame();
			updateGame.version = p.versionName;
			updateGame.versioncode = p.versionCode;
			updateGame.packagename = p.packageName;
			updateGame.title = p.applicationInfo.loadLabel(
					context.getPackageManager()).toString();
			// toCharsString gives the first signature as a hex string, which is passed to
			// SecurityUtils.getMd5 with UTF-8.
			updateGame.signature = SecurityUtils.getMd5(
					p.signatures[0].toCharsString(), "UTF-8");
			rows.add(updateGame);
		}
		requestGames.setTotal(rows.size());
		requestGames.setRows(rows);
		return JSON.toJSONString(requestGames,
				SerializerFeature.WriteMapNullValue);
	}

}
