/*
 * Drives a ListView of game packages split into two sections: active downloads first, then
 * finished downloads (history) that can be installed, opened, uninstalled or deleted. getBean maps
 * each list position into one section in reverse index order and returns a section-local position,
 * so each section can show its own header on its first row. The download and install listeners
 * registered in the constructor update only the rows currently on screen: they find a row by
 * scanning the ListView's children for a holder whose bean equals the event's bean, and they fall
 * back to notifyDataSetChanged when the list itself changes. Click handlers forward actions to
 * DownloadManager and InstallManager, while the two selection fields decide which row's operation
 * panel is expanded. A signature-mismatch install error opens a dialog that starts a system
 * uninstall and registers a receiver, which retries waiting installs once the package is removed.
 */
package com.elvaren.gamehelper.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.utils.FileDeleter;
import com.elvaren.gamehelper.utils.LocalAppHelper;
import com.elvaren.gamehelper.utils.SingleTonUninstall;
import com.elvaren.gamehelper.widget.CommonDialog;
import com.jaldara.lib.DownloadTools;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.installer.InstallTools;
import com.jaldara.lib.installer.gpk.domain.Mainifest;
import com.jaldara.lib.installer.newgpk.NewInstallListener;
import com.jaldara.lib.manager.DownloadManager;
import com.jaldara.lib.manager.DownloadStatus;
import com.jaldara.lib.manager.InstallManager;
import com.jaldara.lib.manager.InstallStatus;
import com.jaldara.lib.manager.ManagerBean;
import com.jaldara.lib.manager.domain.ViewHolder;
import com.jaldara.lib.manager.listener.DownloadWraperListener;
import com.jaldara.lib.utils.GeneralUtils;

import java.io.File;
import java.util.List;

/**
 * Acts as both the adapter and the list's item-click listener, and both roles share the two
 * selection fields below.
 */
public class DownloadManagerAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	/**
	 * Only the download and install managers are touched, so they stay the only source of row
	 * state.
	 */
	private DownloadManager downloadManager;
	private InstallManager installManager;
	/**
	 * At most one download bean and one history bean are selected at a time, and only the selected
	 * bean's row shows its operation panel; null means nothing is selected.
	 */
	private ManagerBean selectedDownloadBean;
	private ManagerBean selectedHistoryBean;

	/**
	 * Used only to find the holders of rows that are currently attached; rows that are off-screen
	 * are not reached.
	 */
	private ListView listview;

	private LayoutInflater mInflater;

	/**
	 * Replaced on every signature error, so dialogClickListener always dismisses the most recently
	 * shown dialog.
	 */
	private CommonDialog mSignatureDialog;

	/**
	 * An Activity rather than a plain Context, since it is used to start the system uninstall
	 * screen as well as for resources, toasts and receiver registration.
	 */
	private Activity context;
	/**
	 * 下载监听器
	 */
	private DownloadWraperListener downloadListener = new DownloadWraperListener() {

		// Touches only the visible row for the bean; when the row is off-screen the holder is null
		// and the event is dropped, so switchState must be able to rebuild the row from the bean
		// alone when it is bound again.
		@Override
		public void onChangeStatus(int stateCode, ManagerBean item) {
			// 如果在下载之前进行其他操作，文件不存在会报错，关闭应用
			// 所以对这种情况进行处理
			DownloadViewHolder holder = getDownloadHolder(item);

			// Set by the codes that change which rows exist or which panel is open, so the whole
			// list is rebound.
			boolean notifyData = false;
			// 如果数据需要更新，就更新数据
			if (holder != null) {

				// 正常状态
				holder.progressbar.setVisibility(View.VISIBLE);
				// -1 means the status and speed texts are left as they are.
				int resId = -1;
				switch (stateCode) {
				// Codes -10, -9 and -6 only ask for a full refresh; -5 also shows the canceling
				// text before refreshing.
				case -10:
					notifyData = true;
					break;
				// For -3 the stop button stays visible and the bar becomes indeterminate until -4
				// arrives.
				case -3:
					resId = R.string.download_stoping;
					holder.stopView.setVisibility(View.VISIBLE);
					holder.startView.setVisibility(View.GONE);
					holder.progressbar.setIndeterminate(true);
					break;
				// For -4 the start button takes the stop button's place, and the bar leaves
				// indeterminate mode so it shows the last progress again.
				case -4:
					resId = R.string.download_stoped;
					holder.stopView.setVisibility(View.GONE);
					holder.startView.setVisibility(View.VISIBLE);
					holder.progressbar.setIndeterminate(false);
					break;
				case -5:
					resId = R.string.download_canceling;
					notifyData = true;
					break;
				case -9:
					notifyData = true;
					break;
				// Collapses the panel of the selected download, which can be a different row from
				// holder; the following refresh then binds every row again.
				case -6:
					notifyData = true;
					if (selectedDownloadBean != null && selectedDownloadBean.getHolder() != null) {
						((DownloadViewHolder) selectedDownloadBean.getHolder()).operationLayout
								.setVisibility(View.GONE);
					}
					break;
				// Both -2 and -1 show the connecting text with the stop button available.
				case -2:
				case -1:
					resId = R.string.download_manager_connecting;
					holder.stopView.setVisibility(View.VISIBLE);
					holder.startView.setVisibility(View.GONE);
					break;
				}
				// The speed text is cleared together with the status text, so a stale speed never
				// stays next to a status message.
				if (resId != -1) {
					holder.loadedTextView.setText(resId);
					holder.speedTextView.setText("");
				}
				if (notifyData) {
					notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onProgress(ManagerBean item, long progress, long len, String speed, String per) {
			DownloadViewHolder holder = getDownloadHolder(item);
			long preProgress = item.getPreviousProgress();
			long preLen = item.getPreviousLen();
			// Uses the bean's stored previous progress and length, not the progress and len
			// arguments. For 2500 of 10000 the value is 25. With a length of 0, a progress of 0 gives
			// NaN, which casts to 0, and a positive progress gives Infinity, which casts to
			// Integer.MAX_VALUE.
			int value = (int) ((double) preProgress / preLen * 100);

			// 如果在下载之前进行其他操作，文件不存在会报错，关闭应用
			// 所以对这种情况进行处理
			if (holder != null) {

				// 正常状态
				holder.progressbar.setIndeterminate(false);
				// The value is a percentage, so the bar's scale is fixed at 100.
				holder.progressbar.setProgress(value);
				holder.progressbar.setMax(100);

				String tmpcurrentLoadedText = item.getCurrentLoaded();
				String tmpspeedText = item.getPreviousSpeedText();

				// 当前的进度尚未被计算出来
				if (GeneralUtils.isEmpty(tmpcurrentLoadedText) || GeneralUtils.isEmpty(tmpspeedText)) {

					// Until the manager has filled in both the loaded text and the speed text, the
					// row keeps showing the connecting text instead of empty labels.
					holder.loadedTextView.setText(R.string.download_manager_connecting);
					holder.speedTextView.setText("");
				} else {
					holder.loadedTextView.setText(item.getCurrentLoaded());
					holder.speedTextView.setText(item.getPreviousSpeedText());
				}
			}
		}

		@Override
		public void onUrlLoaded(ManagerBean bean) {
		}

		@Override
		public void onError(long downloadLen, int errorCode, int networkStatus, ManagerBean bean) {
			System.out.println("");
		}

		@Override
		public void onDataChanged() {
			// Rebinds every visible row through getView, which reads all state from the beans
			// again.
			notifyDataSetChanged();
		}

		@Override
		public void onDriveChanged(ManagerBean bean) {
		}

	};

	/**
	 * 下载点击监听
	 */
	private View.OnClickListener downloadClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The tag is reset to the bound bean on every bind in parseDownloadView, so a recycled
			// row always acts on the bean it currently shows.
			ManagerBean bean = (ManagerBean) v.getTag();
			switch (v.getId()) {
			case R.id.download_item_start_btn:

				// When the Wi-Fi-only setting is on and Wi-Fi is off, the start is refused with a
				// toast and the manager is never called.
				boolean isOnlyWifiDownload = ((Boolean) MzwConfig.getInstance().getValue(
						ConfigConstants.SETTINGS_DOWNLOAD_ON_WIFI.getKey()));
				//若设置为只有在wifi环境下才能下载
				if(isOnlyWifiDownload && !GeneralUtils.isWifiEnable(context)){
					Toast.makeText(context, context.getString(R.string.only_wifi_download), Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The resulting status changes come back through downloadListener, which updates
				// the row.
				downloadManager.start(bean.getItem(), false);
				break;
			case R.id.download_item_stop_btn:

				downloadManager.stop(bean.getItem());
				break;
			case R.id.download_operation_cancel:

				// The row leaves the download section through the refresh requested by the
				// listener's status codes, not through this handler.
				downloadManager.cancel(bean.getItem());
				break;
			}

		}
	};

	/**
	 * 签名不匹配弹框
	 */
	private View.OnClickListener dialogClickListener = new View.OnClickListener() {

		// The left button's tag is the bean given in onError through setLeftBtnTag.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.common_dialog_left_btn:
				ManagerBean bean = (ManagerBean) v.getTag();
				// Builds a "package:" URI with the game's package name and opens the system
				// uninstall screen for that package.
				Uri uri = Uri.parse("package:" + bean.getItem().getPackagename());
				Intent intent = new Intent(Intent.ACTION_DELETE, uri);
				context.startActivity(intent);
				// Package broadcasts carry a package: data URI, so the filter only matches if it
				// declares that scheme. The receiver then retries waiting installs, and onSuccess
				// unregisters it.
				IntentFilter removedFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
				removedFilter.addDataScheme("package");
				context.registerReceiver(uninstallReceiver, removedFilter);
				mSignatureDialog.dismiss();
				break;
			case R.id.common_dialog_right_btn:
				mSignatureDialog.dismiss();
				break;
			}

		}
	};

	/**
	 * 历史点击监听
	 */
	private View.OnClickListener historyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any exception from an action is printed and the click is ignored, so one failing row
			// never crashes the list.
			try {
				ManagerBean bean = (ManagerBean) v.getTag();
				switch (v.getId()) {
				case R.id.history_item_install:

					// A normal install passes true; the force-install option, which
					// refreshHistoryOperation only offers after an install error, passes false.
					bean.setVerify(true);
					installManager.install(bean);

					// Starting or stopping an install on the selected row collapses its panel and
					// clears the selection, because the panel's options no longer fit the row's
					// new state.
					if (bean.equals(selectedHistoryBean)) {
						HistoryHolder holder = getHistoryHolder(selectedHistoryBean);
						if (holder != null) {
							holder.dividerView.setVisibility(View.VISIBLE);
							holder.operationLayout.setVisibility(View.GONE);
						}
						selectedHistoryBean = null;
					}
					break;
				case R.id.history_operation_force_install:
					bean.setVerify(false);
					installManager.install(bean);
					break;
				case R.id.history_item_open:
					// When the launch throws, a toast is shown. If the saved file still exists,
					// the row swaps its open button for install; if not, the entry is cancelled
					// and the list refreshed.
					try {
						GeneralUtils.startApp(context, bean.getItem().getPackagename());
					} catch (Exception e) {
						Toast.makeText(context, context.getString(R.string.game_not_found), Toast.LENGTH_SHORT).show();
						// 是否存在
						boolean isExistFile = new File(bean.getItem().getSavePath()).exists();
						if (isExistFile) {
							// Reaches the holder through the bean, since parseHistoryView stores
							// it with setHolder on every bind.
							HistoryHolder holder = (HistoryHolder) bean.getHolder();
							holder.openView.setVisibility(View.GONE);
							holder.installView.setVisibility(View.VISIBLE);
						} else {
							downloadManager.cancel(bean.getItem());
							notifyDataSetChanged();
						}
					}
					break;
				case R.id.history_item_stop:
					installManager.stop(bean);

					if (bean.equals(selectedHistoryBean)) {
						HistoryHolder holder = getHistoryHolder(selectedHistoryBean);
						if (holder != null) {
							holder.dividerView.setVisibility(View.VISIBLE);
							holder.operationLayout.setVisibility(View.GONE);
						}
						selectedHistoryBean = null;
					}
					break;
				case R.id.history_operation_uninstall:
					GameItem gameitem = bean.getItem();
					// Uninstalling goes through the shared uninstall helper with the game's
					// package name.
					SingleTonUninstall.getInstance().getUnInstall(context).excute(gameitem.getPackagename());
					if (bean.equals(selectedHistoryBean)) {
						HistoryHolder holder = getHistoryHolder(selectedHistoryBean);
						if (holder != null) {
							holder.dividerView.setVisibility(View.VISIBLE);
							holder.operationLayout.setVisibility(View.GONE);
						}
						selectedHistoryBean = null;
					}
					break;
				case R.id.history_operation_delete:
					// A final copy of the bean is needed because the anonymous listener below
					// captures it.
					final ManagerBean tmpBean = bean;
					FileDeleter fd = new FileDeleter(context, new FileDeleter.OnDeleteListener() {
						@Override
						public void onDeleted(List<File> list) {
							downloadManager.cancel(tmpBean.getItem());
							Toast.makeText(context, context.getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onDelete(int progress) {

						}

					});
					// Queues the game's save path and starts deletion; the onDeleted callback then
					// cancels the bean's entry in the download manager and shows a success toast.
					fd.addDir(bean.getItem().getSavePath());
					fd.delete();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	public DownloadManagerAdapter(Activity context, ListView listView, DownloadManager downloadManager,
			InstallManager installManager) {
		this.context = context;
		this.listview = listView;
		this.downloadManager = downloadManager;
		this.installManager = installManager;
		// Both listeners are registered at construction, so rows react to manager events as soon
		// as the adapter exists.
		this.downloadManager.registerWrapListener(downloadListener);
		installManager.registerListener(new ItemInstallListener());
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// getBean treats positions below the download count as downloads and all later ones as
		// history entries.
		return downloadManager.getCount();
	}

	@Override
	public int getItemViewType(int position) {
		// Recycled views are only passed back to getView for rows of the same type, and each parse
		// method casts the view's tag to its own holder class, so the bean type used in getView
		// must agree with this split.
		return position >= downloadManager.getDownloadCount() ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the bean; code that needs the bean reads it from the row
		// holder's tag.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Example with 3 downloads and 5 history entries: position 0 maps to download index 2,
	 * position 2 to index 0, position 3 to history index 4, and position 7 to history index 0. The
	 * first slot holds the position within the section, not the list position.
	 */
	private Object[] getBean(int position) {
		int downloadCount = downloadManager.getDownloadCount();
		int historyCount = downloadManager.getHistoryCount();
		ManagerBean item = null;
		if (position < downloadCount) {
			// 在下载中
			item = downloadManager.getDownloadBeanByIndex(downloadCount - 1 - position);
		} else {
			position = position - downloadCount;
			// 历史
			item = downloadManager.getHistoryBeanByIndex(historyCount - 1 - position);
		}
		return new Object[] { position, item };
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object[] objs = getBean(position);
		ManagerBean bean = (ManagerBean) objs[1];
		// A section-local position, so 0 marks the first row of each section and that row shows
		// the section header.
		Integer positionThis = (Integer) objs[0];
		int type = bean.getType();
		View view = null;
		// Bean types other than 0 and 1 fall through, and a null view is returned.
		switch (type) {
		case 0:
			view = parseDownloadView(convertView, positionThis, bean);
			break;

		case 1:
			view = parseHistoryView(convertView, positionThis, bean);
			break;
		}
		return view;
	}

	/**
	 * Compares beans with equals against each attached row's holder; rows that are off-screen, or
	 * whose views have no holder tag, give null, and any failure during the scan is printed and
	 * also gives null.
	 */
	private DownloadViewHolder getDownloadHolder(ManagerBean bean) {
		try {
			int count = listview.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = listview.getChildAt(i);
				Object object = v.getTag();
				if (object instanceof DownloadViewHolder) {
					if (((DownloadViewHolder) object).bean.equals(bean)) {
						return (DownloadViewHolder) object;
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * Works the same way as getDownloadHolder, but for history holders.
	 */
	private HistoryHolder getHistoryHolder(ManagerBean bean) {
		try {
			int count = listview.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = listview.getChildAt(i);
				Object object = v.getTag();
				if (object instanceof HistoryHolder) {
					if (((HistoryHolder) object).bean.equals(bean)) {
						return (HistoryHolder) object;
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;

	}

	private View parseDownloadView(View convertView, int position, ManagerBean item) {
		// Inflating, finding the views and attaching the listeners happen only once per new view;
		// each later bind only refreshes values and tags.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.manager_download_item, null);
			DownloadViewHolder holder = new DownloadViewHolder();
			// 头部布局
			holder.headerTitleView = (TextView) convertView.findViewById(R.id.download_item_header_downloading);
			holder.headerView = convertView.findViewById(R.id.download_list_item_header_layout);

			// 内容
			holder.iconView = (ImageView) convertView.findViewById(R.id.download_item_icon);
			holder.titleView = (TextView) convertView.findViewById(R.id.download_item_title);
			holder.progressbar = (ProgressBar) convertView.findViewById(R.id.download_item_progress);
			holder.progressSizeView = (TextView) convertView.findViewById(R.id.download_item_size);
			holder.progressPercentView = (TextView) convertView.findViewById(R.id.download_item_percent);
			// 开始
			holder.startView = convertView.findViewById(R.id.download_item_start_btn);
			// 停止
			holder.stopView = convertView.findViewById(R.id.download_item_stop_btn);

			// 操作布局
			holder.operationLayout = convertView.findViewById(R.id.download_item_operation_layout);
			holder.cancelView = convertView.findViewById(R.id.download_operation_cancel);

			// 初始化
			holder.loadedTextView = (TextView) convertView.findViewById(R.id.download_item_size);
			holder.speedTextView = (TextView) convertView.findViewById(R.id.download_item_percent);

			// 设置监听
			holder.startView.setOnClickListener(downloadClickListener);
			holder.stopView.setOnClickListener(downloadClickListener);
			holder.cancelView.setOnClickListener(downloadClickListener);

			convertView.setTag(holder);
		}
		DownloadViewHolder holder = (DownloadViewHolder) convertView.getTag();
		// 绘图的时候需要对被绘图的view进行缓存比较
		if (!item.equals(holder.bean)) {
			GameItem gameItem = item.getItem();
			holder.iconView.setImageDrawable(LocalAppHelper.getLocalAppIcon(context, gameItem.getPackagename()));
			holder.titleView.setText(gameItem.getTitle());
		}
		// 如果完全相同就只赋值，不绘图，引用传递
		holder.bean = item;
		item.setHolder(holder);
		// Visibility is set again on every bind so a recycled row does not keep the open panel of
		// the bean it showed before.
		holder.operationLayout.setVisibility(item.equals(selectedDownloadBean) ? View.VISIBLE : View.GONE);

		holder.startView.setTag(item);
		holder.stopView.setTag(item);
		holder.cancelView.setTag(item);
		// The first download row carries the section header with the current download count.
		if (position == 0) {
			holder.headerView.setVisibility(View.VISIBLE);
			holder.headerTitleView.setVisibility(View.VISIBLE);
			holder.headerTitleView.setText(context.getString(R.string.download_item_header_downloading,
					downloadManager.getDownloadCount()));
		} else {
			holder.headerView.setVisibility(View.GONE);
			holder.headerTitleView.setVisibility(View.GONE);
		}

		// Applied on every bind, so the row shows the bean's stored status even when listener
		// events were missed while it was off-screen.
		this.switchState(item, holder);
		return convertView;
	}

	/**
	 * 根据安装状态（安装中、等待安装、安装错误、正常包体）绘制历史条目
	 * 
	 * @param convertView
	 * @param position
	 * @param item
	 * @return
	 */
	private View parseHistoryView(View convertView, int position, ManagerBean item) {
		// Builds the history row the same way parseDownloadView builds a download row: the holder
		// and listeners are created once per new view, and values and tags are refreshed on every
		// bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.manager_history_item, null);
			HistoryHolder holder = new HistoryHolder();
			// 头部布局
			holder.headerTitleView = (TextView) convertView.findViewById(R.id.download_item_header_downloading);
			holder.headerView = convertView.findViewById(R.id.download_list_item_header_layout);

			// 初始化控件
			holder.iconView = (ImageView) convertView.findViewById(R.id.download_history_item_icon);
			holder.titleView = (TextView) convertView.findViewById(R.id.download_history_item_title);
			holder.sizeView = (TextView) convertView.findViewById(R.id.download_history_item_size);
			holder.versionView = (TextView) convertView.findViewById(R.id.download_history_item_version);

			// 不同状态的按钮
			holder.installView = convertView.findViewById(R.id.history_item_install);
			holder.openView = convertView.findViewById(R.id.history_item_open);
			holder.stopView = convertView.findViewById(R.id.history_item_stop);
			holder.progressbar = (ProgressBar) convertView.findViewById(R.id.install_item_progress);

			holder.operationLayout = convertView.findViewById(R.id.download_history_operation_layout);
			holder.operationUninstallView = convertView.findViewById(R.id.history_operation_uninstall);
			holder.operationDeleteView = convertView.findViewById(R.id.history_operation_delete);
			holder.operationForceInstallView = convertView.findViewById(R.id.history_operation_force_install);
			holder.rightDivider = convertView.findViewById(R.id.history_item_right_divider);
			holder.dividerView = convertView.findViewById(R.id.history_item_divider);

			holder.installView.setOnClickListener(historyClickListener);
			holder.openView.setOnClickListener(historyClickListener);
			holder.stopView.setOnClickListener(historyClickListener);
			holder.operationUninstallView.setOnClickListener(historyClickListener);
			holder.operationDeleteView.setOnClickListener(historyClickListener);
			holder.operationForceInstallView.setOnClickListener(historyClickListener);

			convertView.setTag(holder);
		}
		HistoryHolder holder = (HistoryHolder) convertView.getTag();
		GameItem gameItem = item.getItem();
		if (!item.equals(holder.bean)) {
			holder.iconView.setImageDrawable(LocalAppHelper.getLocalAppIcon(context, gameItem.getPackagename()));
			holder.titleView.setText(gameItem.getTitle());
		}
		// 如果完全相同就只赋值，不绘图，引用传递
		item.setHolder(holder);
		holder.bean = item;
		// The title is set on every bind, not just when the bean changes.
		holder.titleView.setText(gameItem.getTitle());
		holder.versionView.setText("v" + LocalAppHelper.getLocalAppVersion(context, gameItem.getPackagename()));
		// The size is an object and may be null; in that case the size text keeps whatever the
		// recycled view showed last.
		if (null != gameItem.getSize()) {
			holder.sizeView.setText(Formatter.formatShortFileSize(context, gameItem.getSize()));
		}

		// 设置标签
		holder.operationUninstallView.setTag(item);
		holder.operationDeleteView.setTag(item);
		holder.operationForceInstallView.setTag(item);
		holder.installView.setTag(item);
		holder.stopView.setTag(item);
		holder.openView.setTag(item);

		// The history header shows the history count on the first history row; the header title
		// visibility is not touched here.
		if (position == 0) {
			holder.headerView.setVisibility(View.VISIBLE);
			holder.headerTitleView.setText(context.getString(R.string.history_item_header,
					downloadManager.getHistoryCount()));
		} else {
			holder.headerView.setVisibility(View.GONE);
		}

		if (item.equals(selectedHistoryBean)) {
			holder.operationLayout.setVisibility(View.VISIBLE);
		} else {
			holder.operationLayout.setVisibility(View.GONE);
		}

		// Order of checks: a running install comes first, then a waiting one, and otherwise the
		// stored install status decides between the normal size and version texts and an error
		// message.
		if (installManager.isRunning(item)) {
			// 安装的状态
			InstallStatus status = item.getInstallStatus();
			holder.progressbar.setVisibility(View.VISIBLE);
			if (status == InstallStatus.INSTALLINGAPK) {
				holder.sizeView.setText(R.string.history_manager_install_apk);
				holder.versionView.setText("");
				holder.progressbar.setIndeterminate(true);
			} else if (status == InstallStatus.UNPACKING) {
				holder.progressbar.setIndeterminate(false);

				// Uses the same percentage calculation as the download progress, based on the
				// bean's stored previous values.
				long preProgress = item.getPreviousProgress();
				long preLen = item.getPreviousLen();
				int value = (int) ((double) preProgress / preLen * 100);

				holder.progressbar.setProgress(value);
				holder.progressbar.setMax(100);

				// The unpacking text gets an empty format argument, and the percent text goes into
				// the version field.
				holder.sizeView.setText(context.getString(R.string.history_manager_install_unpacking, ""));
				holder.versionView.setText(item.getPreviousPercentText());

			} else if (status == InstallStatus.VERIFYING) {
				// 进行了验证步骤
				holder.progressbar.setIndeterminate(true);
				holder.versionView.setText("");
				holder.sizeView.setText(R.string.history_manager_install_verify);
			}
		} else if (installManager.isWait(item)) {
			// 等待安装
			holder.progressbar.setIndeterminate(true);
			holder.progressbar.setVisibility(View.VISIBLE);
			holder.versionView.setText("");
			holder.sizeView.setText(R.string.history_manager_waiting_install);
		} else {
			// 获取状态
			InstallStatus status = item.getInstallStatus();
			holder.progressbar.setVisibility(View.GONE);

			// NULL status is the normal finished package; any other status outside running and
			// waiting shows the install error text for the bean's error code.
			if (status == InstallStatus.NULL) {
				if (null != gameItem.getSize()) {
					String sizeStr = Formatter.formatShortFileSize(context, gameItem.getSize());
					holder.sizeView.setText(context.getString(R.string.history_manager_install_size, sizeStr));
				}
				holder.versionView.setText("v" + LocalAppHelper.getLocalAppVersion(context, gameItem.getPackagename()));
			} else {
				// 文件存在错误
				holder.progressbar.setVisibility(View.GONE);
				holder.versionView.setText("");
				holder.sizeView.setText(InstallTools.getErrorString(
						context, 
						item.getErrorCode()));
			}
		}

		// The button states are set after the texts, based on the same running and waiting checks.
		switchHistoryCase(item, holder);
		return convertView;
	}

	/**
	 * Draws a download row entirely from the bean's status and stored progress, and mirrors what
	 * onChangeStatus and onProgress draw for live events.
	 */
	private void switchState(ManagerBean item, DownloadViewHolder holder) {
		DownloadStatus status = item.getStatus();
		long preProgress = item.getPreviousProgress();
		long preLen = item.getPreviousLen();
		holder.progressbar.setVisibility(View.VISIBLE);
		switch (status) {
		case STARTED:// 正在下载
			holder.stopView.setVisibility(View.VISIBLE);
			holder.startView.setVisibility(View.GONE);

			// A positive progress gives a percentage bar with the loaded and speed texts; zero or
			// less shows the connecting text with an indeterminate bar.
			if (preProgress > 0) {
				int width = (int) ((double) preProgress / preLen * 100);
				holder.progressbar.setProgress(width);
				holder.progressbar.setMax(100);
				holder.loadedTextView.setText(item.getCurrentLoaded());
				holder.speedTextView.setText(item.getPreviousSpeedText());
				holder.progressbar.setIndeterminate(false);
			} else {
				holder.loadedTextView.setText(R.string.download_manager_connecting);
				holder.speedTextView.setText("");
				holder.progressbar.setIndeterminate(true);
			}
			break;
		// A waiting download hides the bar completely but keeps the stop button available.
		case WAIT:
			holder.speedTextView.setText("");
			holder.loadedTextView.setText(R.string.download_waiting);
			holder.stopView.setVisibility(View.VISIBLE);
			holder.startView.setVisibility(View.GONE);
			holder.progressbar.setVisibility(View.GONE);
			break;
		case STARTING:
			holder.loadedTextView.setText(R.string.download_manager_connecting);
			holder.speedTextView.setText("");
			holder.stopView.setVisibility(View.VISIBLE);
			holder.startView.setVisibility(View.GONE);
			holder.progressbar.setIndeterminate(true);
			break;
		case STOPED:// 停止下载
			holder.loadedTextView.setText(R.string.download_stoped);
			holder.speedTextView.setText("");
			holder.stopView.setVisibility(View.GONE);
			holder.startView.setVisibility(View.VISIBLE);
			holder.progressbar.setIndeterminate(false);
			if (preProgress >= 0) {
				// Zero progress gives 0 without dividing, so a stopped item with both progress and
				// length at 0 shows an empty bar; negative progress also shows 0.
				int width = preProgress == 0 ? 0 : (int) ((double) preProgress / preLen * 100);
				holder.progressbar.setProgress(width);
				holder.progressbar.setMax(100);
			} else {
				holder.progressbar.setMax(100);
				holder.progressbar.setProgress(0);
			}

			break;
		case ERROR:// 错误
			holder.speedTextView.setText("");
			// The error text comes from the download error code, and the start button lets the
			// user retry.
			holder.loadedTextView.setText(DownloadTools.getErrorStringId(item.getErrorCode()));
			holder.stopView.setVisibility(View.GONE);
			holder.startView.setVisibility(View.VISIBLE);
			holder.progressbar.setIndeterminate(false);
			if (preProgress > 0) {
				int width = (int) ((double) preProgress / preLen * 100);
				holder.progressbar.setProgress(width);
				holder.progressbar.setMax(100);
			} else {
				holder.progressbar.setMax(100);
				holder.progressbar.setProgress(0);
			}
			break;
		// Any other status leaves the texts and buttons as the last bind set them; only the bar's
		// visibility was changed above.
		default:
			break;
		}
	}

	/**
	 * 处理不同状态下选项的隐藏和显示
	 * 
	 * @param holder
	 */
	private void switchHistoryCase(ManagerBean bean, final HistoryHolder holder) {
		// Uninstall and delete are hidden first and then shown only where they apply; the
		// force-install option is handled only by refreshHistoryOperation.
		holder.operationUninstallView.setVisibility(View.GONE);
		holder.operationDeleteView.setVisibility(View.GONE);
		// 非正在安装与等待安装的状态
		if (!installManager.isRunning(bean) && !installManager.isWait(bean)) {
			holder.stopView.setVisibility(View.GONE);
			holder.operationDeleteView.setVisibility(View.VISIBLE);
			// 根据包名当前的状态如果安装判断应该可以点击打开
			GameItem gameItem = bean.getItem();

			final String packageName = gameItem.getPackagename();
			final int versionCode = gameItem.getVersioncode();

			// An installed package gets open and uninstall; otherwise the row offers install.
			if (isInstalled(packageName, versionCode, gameItem)) {
				holder.operationUninstallView.setVisibility(View.VISIBLE);
				// 安装按钮
				holder.installView.setVisibility(View.GONE);
				holder.openView.setVisibility(View.VISIBLE);

			} else {
				holder.operationUninstallView.setVisibility(View.GONE);
				// 安装按钮
				holder.installView.setVisibility(View.VISIBLE);
				holder.openView.setVisibility(View.GONE);

			}

		} else {
			// 正在安装,等待安装
			// 显示正在安装的状态，隐藏安装与打开按钮,显示停止安装按钮
			if (bean.getItem().getSavePath().endsWith(".apk")) {
				// 如果是apk包，就不能进行停止操作了
				holder.stopView.setVisibility(View.INVISIBLE);
				// INVISIBLE rather than GONE keeps the layout space of the hidden stop button and
				// divider.
				holder.rightDivider.setVisibility(View.INVISIBLE);
			} else {
				holder.stopView.setVisibility(View.VISIBLE);
			}

			holder.installView.setVisibility(View.GONE);
			holder.openView.setVisibility(View.GONE);
		}
	}

	/**
	 * 安装进度的监听类
	 * 
	 */
	public class ItemInstallListener implements NewInstallListener<ManagerBean> {

		/**
		 * Ignores the progress arguments and draws from the bean's stored previous progress,
		 * length and percent text, just as the download listener does.
		 */
		@Override
		public void onProgress(Long progress, Long totalSize, Long currentItemSize, Long currentItemLoadedLength,
				ManagerBean bean) {
			HistoryHolder holder = getHistoryHolder(bean);
			long preProgress = bean.getPreviousProgress();
			long preLen = bean.getPreviousLen();
			int value = (int) ((double) preProgress / preLen * 100);
			if (holder != null) {

				holder.progressbar.setIndeterminate(false);
				holder.progressbar.setProgress(value);
				holder.progressbar.setMax(100);

				holder.sizeView.setText(context.getString(R.string.history_manager_install_unpacking, ""));

				holder.versionView.setText(bean.getPreviousPercentText());
			}
		}

		@Override
		public void onSuccess(ManagerBean bean, Boolean silent) {

			// The row is updated only if it is on screen; the auto-delete and receiver steps below
			// run either way.
			HistoryHolder holder = getHistoryHolder(bean);
			if (holder != null) {
				GameItem item = bean.getItem();

				holder.progressbar.setVisibility(View.GONE);
				String sizeStr = Formatter.formatShortFileSize(context, item.getSize());
				holder.versionView.setText(context.getString(R.string.history_manager_install_version,
						item.getVersion()));
				holder.sizeView.setText(context.getString(R.string.history_manager_install_size, sizeStr));
				holder.stopView.setVisibility(View.GONE);

				// 打开
				if (isInstalled(item.getPackagename(), item.getVersioncode(), item)) {
					holder.openView.setVisibility(View.VISIBLE);
					holder.installView.setVisibility(View.GONE);
				} else {
					holder.openView.setVisibility(View.GONE);
					holder.installView.setVisibility(View.VISIBLE);
				}
			}

			MzwConfig config = MzwConfig.getInstance();

			// 如果设置安装后删除
			boolean install_autodelete = ((Boolean) config.getValue(ConfigConstants.SETTINGS_INSTALL_AUTODELETE
					.getKey()));
			if (install_autodelete) {
				// With auto-delete on, the history entry is removed right after a successful
				// install, and any visible row has its panel collapsed.
				downloadManager.deleteHistory(bean);
				HistoryHolder tmpholder = getHistoryHolder(bean);
				if (tmpholder != null) {
					tmpholder.dividerView.setVisibility(View.VISIBLE);
					tmpholder.operationLayout.setVisibility(View.GONE);
				}
			}

			if (uninstallReceiver != null) {
				try {
					// unregisterReceiver throws IllegalArgumentException for a receiver that was
					// never registered, which is the usual case when no signature dialog was
					// confirmed.
					context.unregisterReceiver(uninstallReceiver);
				} catch (IllegalArgumentException e) {
					// 接收器只在签名不一致弹框确认卸载后才注册
				}
			}
		}

		@Override
		public void onError(Integer errorCode, Throwable throwable, ManagerBean bean) {
			// These two codes return early: the row is not changed and no dialog is shown.
			if (errorCode == 1010 || errorCode == 1005) {
				return;
			} else {
				HistoryHolder holder = getHistoryHolder(bean);
				if (holder != null) {

					GameItem item = bean.getItem();
					
					String error_msg = InstallTools.getErrorString(context, errorCode);

					holder.progressbar.setIndeterminate(false);
					holder.progressbar.setVisibility(View.GONE);

					holder.versionView.setText("");
					holder.sizeView.setText(error_msg);
					// 停止进度条显示
					holder.stopView.setVisibility(View.GONE);

					// 打开
					if (isInstalled(item.getPackagename(), item.getVersioncode(), item)) {
						holder.openView.setVisibility(View.VISIBLE);
						holder.installView.setVisibility(View.GONE);
					} else {
						holder.openView.setVisibility(View.GONE);
						holder.installView.setVisibility(View.VISIBLE);
					}
				}
				// 签名不一致时提示先卸载已安装的版本
				if (errorCode == InstallTools.ERROR_SIGNATURE) {

					// A new dialog is built for each signature error and replaces the field.
					mSignatureDialog = new CommonDialog(context);
					TextView tv_info = (TextView) mInflater.inflate(R.layout.crack_dialog_title, null);
					TextView tv_title = (TextView) mInflater.inflate(R.layout.dialog_textview, null);
					tv_info.setText(context.getString(R.string.install_signature_the_same));
					tv_title.setText(context.getString(R.string.alert));
					mSignatureDialog.setTitleView(tv_title);
					mSignatureDialog.setContentView(tv_info);
					mSignatureDialog.setLeftBtnText(context.getString(R.string.confirm));
					mSignatureDialog.setLeftBtnTag(bean);
					mSignatureDialog.setRightBtnText(context.getString(R.string.cancel));
					mSignatureDialog.setClickListener(dialogClickListener);
					mSignatureDialog.show();

				}
			}

		}

		@Override
		public void onPrepare(Boolean verify, ManagerBean bean) {
			// Prepares the row for an install. A .gpk file shows the verify text with a stop
			// button; any other file is treated as an APK install that cannot be stopped.
			HistoryHolder holder = getHistoryHolder(bean);
			if (holder != null) {
				holder.openView.setVisibility(View.GONE);
				holder.installView.setVisibility(View.GONE);
				holder.progressbar.setIndeterminate(true);
				holder.progressbar.setVisibility(View.VISIBLE);
				// The divider is made visible first, so a row left in the APK state by an earlier
				// install starts out correct, and the else branch hides it again.
				holder.rightDivider.setVisibility(View.VISIBLE);
				if (bean.getItem().getSavePath().endsWith(".gpk")) {
					holder.versionView.setText("");
					holder.sizeView.setText(R.string.history_manager_install_verify);
					holder.stopView.setVisibility(View.VISIBLE);
				} else {
					holder.versionView.setText("");
					holder.sizeView.setText(R.string.history_manager_install_apk);
					holder.stopView.setVisibility(View.INVISIBLE);
					holder.rightDivider.setVisibility(View.INVISIBLE);
				}

			}
		}

		@Override
		public void notifyData() {
			notifyDataSetChanged();
		}

		@Override
		public void onLoadAttributes(ManagerBean bean, Mainifest manifest, String error) {

		}

		@Override
		public boolean continueProcess() {
			// Always lets the install manager go on.
			return true;
		}

		@Override
		public void onCancel(ManagerBean bean) {

			// Puts the row back into its finished-package state, like onSuccess, but without
			// auto-delete or receiver handling, and shows the right divider again.
			HistoryHolder holder = getHistoryHolder(bean);
			if (holder != null) {
				GameItem item = bean.getItem();
				holder.progressbar.setVisibility(View.GONE);
				String sizeStr = Formatter.formatShortFileSize(context, item.getSize());
				holder.versionView.setText(context.getString(R.string.history_manager_install_version,
						item.getVersion()));
				holder.sizeView.setText(context.getString(R.string.history_manager_install_size, sizeStr));
				holder.stopView.setVisibility(View.GONE);
				holder.rightDivider.setVisibility(View.VISIBLE);

				// 打开
				if (isInstalled(item.getPackagename(), item.getVersioncode(), item)) {
					holder.openView.setVisibility(View.VISIBLE);
					holder.installView.setVisibility(View.GONE);
				} else {
					holder.openView.setVisibility(View.GONE);
					holder.installView.setVisibility(View.VISIBLE);
				}
			}

		}

		@Override
		public void onLaunchSystemInstall(ManagerBean bean) {

		}

		@Override
		public void onInstallApk(ManagerBean bean) {
			// Once an APK install begins, the stop, install and open buttons are all hidden and
			// only the indeterminate bar shows.
			HistoryHolder holder = getHistoryHolder(bean);
			if (holder != null) {
				holder.progressbar.setIndeterminate(true);
				holder.versionView.setText("");
				holder.sizeView.setText(R.string.history_manager_install_apk);
				holder.stopView.setVisibility(View.INVISIBLE);
				holder.rightDivider.setVisibility(View.INVISIBLE);

				holder.installView.setVisibility(View.GONE);
				holder.openView.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Registered only from the signature dialog's confirm button; when a package is removed, each
	 * waiting install bean for that package is installed again.
	 */
	public BroadcastReceiver uninstallReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
				String uninstall = intent.getDataString();
				// The data string has the form "package:com.example.app", and removing the prefix
				// leaves "com.example.app" for comparing with each waiting bean's package name.
				String packagename = uninstall.replace("package:", "");
				ManagerBean[] beans = installManager.getWaitingBeans();
				for (ManagerBean bean : beans) {
					if (bean.getItem().getPackagename().equals(packagename)) {
						installManager.install(bean);
					}
				}

			}

		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The row's tag is its holder, and the bean stored on the holder decides whether the
			// row is a download or a history entry; any failure is printed and the click ignored.
			ViewHolder holder = (ViewHolder) view.getTag();
			int type = holder.bean.getType();
			switch (type) {
			case 0:
				DownloadViewHolder dholder = (DownloadViewHolder) holder;
				// Clicking the selected row again collapses its panel and clears the selection.
				if (holder.bean.equals(selectedDownloadBean)) {
					// 相同点击
					selectedDownloadBean = null;
					dholder.operationLayout.setVisibility(View.GONE);
				} else {
					// The panel of the previously selected row is collapsed only if that row is
					// still on screen; off-screen rows get the right visibility on their next
					// bind.
					if (selectedDownloadBean != null) {
						DownloadViewHolder tmpHolder = getDownloadHolder(selectedDownloadBean);
						if (tmpHolder != null) {
							tmpHolder.operationLayout.setVisibility(View.GONE);
						}
					}
					selectedDownloadBean = holder.bean;
					dholder.operationLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				final HistoryHolder hholder = (HistoryHolder) holder;
				if (holder.bean.equals(selectedHistoryBean)) {
					// 相同点击
					selectedHistoryBean = null;
					hholder.operationLayout.setVisibility(View.GONE);
					hholder.dividerView.setVisibility(View.VISIBLE);
				} else {
					if (selectedHistoryBean != null) {
						HistoryHolder tmpHolder = getHistoryHolder(selectedHistoryBean);
						if (tmpHolder != null) {
							tmpHolder.operationLayout.setVisibility(View.GONE);
							// 这里不要设置divider的隐藏
						}
					}

					selectedHistoryBean = holder.bean;
					// 如果是历史需要刷新操作选项
					refreshHistoryOperation(hholder, holder.bean);
					hholder.operationLayout.setVisibility(View.VISIBLE);
				}
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Running or waiting installs offer neither uninstall nor delete; otherwise delete is always
	 * offered, uninstall only when isInstalled is true, and force install only after an install
	 * error.
	 */
	private void refreshHistoryOperation(HistoryHolder holder, ManagerBean bean) {
		holder.operationUninstallView.setVisibility(View.GONE);
		holder.operationDeleteView.setVisibility(View.GONE);
		// 非正在安装与等待安装的状态
		if (!installManager.isRunning(bean) && !installManager.isWait(bean)) {
			GameItem gameItem = bean.getItem();

			holder.operationDeleteView.setVisibility(View.VISIBLE);
			if (isInstalled(gameItem.getPackagename(), gameItem.getVersioncode(), gameItem)) {
				holder.operationUninstallView.setVisibility(View.VISIBLE);
			} else {
				holder.operationUninstallView.setVisibility(View.GONE);
			}

			// 获取状态
			InstallStatus status = bean.getInstallStatus();
			// 安装出错时显示强制安装
			if (status == InstallStatus.ERROR) {
				// Force install is only ever made visible here; no other branch hides it.
				holder.operationForceInstallView.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * 判断某个包名是否被安装
	 * 
	 * @param gameItem
	 * @return
	 */
	private boolean isInstalled(String packageName, int versionCode, GameItem gameItem) {
		try {
			// getPackageInfo throws when the package is not installed, and the catch turns that
			// into false.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					packageName, 0);
			// 版本号为负时只判断是否安装
			if (versionCode < 0) {
				return true;
			}
			// Example: a game with version code 12 and an installed version 12 passes this check;
			// if either the stored or the local signature is empty it counts as installed, and if
			// both are present they must be equal.
			if (packageInfo.versionCode != versionCode) {
				return false;
			}
			String sign = gameItem.getSignature();
			String localSign = LocalAppHelper.getSignatureMD5(context, packageName);
			// 任一签名缺失时不比较签名
			if (!TextUtils.isEmpty(sign) && !TextUtils.isEmpty(localSign)) {
				return sign.equals(localSign);
			}
			return true;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			return false;
		}
	}

	/**
	 * 占位符，下载
	 * 
	 * 
	 */
	private class DownloadViewHolder extends ViewHolder {

		public TextView stateView;
		// 头部标题
		private TextView headerTitleView;
		private View headerView;
		/**
		 * These two fields are assigned the size and percent widgets in parseDownloadView.
		 */
		private TextView loadedTextView;
		private TextView speedTextView;
		// 操作布局
		private View operationLayout;
		// 操作取消按钮
		private View cancelView;

		// 操作开始按钮
		private View startView;
		// 操作结束按钮
		private View stopView;

	}

	private class HistoryHolder extends ViewHolder {

		// 头部标题
		public View headerView;
		/**
		 * Like DownloadViewHolder, this holder stores its bound bean in the inherited bean field,
		 * which getHistoryHolder and onItemClick compare against.
		 */
		public TextView headerTitleView;
		// 大小
		private TextView sizeView;
		// 版本
		private TextView versionView;
		// 右边虚线
		private View rightDivider;
		// 中间分隔虚线
		private View dividerView;
		// 状态按钮
		private View installView;
		/**
		 * Only one of install and open is visible in the finished state; stop appears only while
		 * an install is running or waiting.
		 */
		private View openView;
		private View stopView;
		// 操作布局
		private View operationLayout;
		// 卸载按钮
		private View operationUninstallView;
		// 删除按钮
		private View operationDeleteView;
		// 强制安装按钮
		private View operationForceInstallView;

	}
}
