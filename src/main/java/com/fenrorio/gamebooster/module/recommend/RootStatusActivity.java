/*
 * Shows the same root-status layout with a grid from RootStatusToolAdapter, an action button
 * driven by RootUtils.getRootState, and a download path for tools that are not installed. The
 * activity passes itself to RootUtils.requestRoot as the listener and implements both a methods,
 * which store the root setting in AppSettings and post message 2 so that refreshState runs on the
 * handler's thread. Tapping a tool launches it when it is installed. Otherwise startDownload looks
 * up the existing com.d.a task under the "root" key and picks a branch from its n field. Every
 * enqueue on a non-Wi-Fi network waits for a confirm dialog.
 */
package com.fenrorio.gamebooster.module.recommend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.base.AppConstants;
import com.fenrorio.gamebooster.base.AppHelper;
import com.fenrorio.gamebooster.base.IWanApplication;
import com.fenrorio.gamebooster.base.TaskRunner;
import com.fenrorio.gamebooster.base.apps.AppInfo;
import com.fenrorio.gamebooster.base.apps.AppInfoManager;
import com.fenrorio.gamebooster.base.stats.Analytics;
import com.fenrorio.gamebooster.base.ui.ConfirmDialog;
import com.fenrorio.gamebooster.module.download.DownloadHelper;
import com.fenrorio.gamebooster.module.download.DownloadListener2;
import com.fenrorio.gamebooster.util.AppLauncher;
import com.fenrorio.gamebooster.util.AppSettings;
import com.fenrorio.gamebooster.util.ApkInstaller;
import com.fenrorio.gamebooster.util.AppUtils;
import com.fenrorio.gamebooster.util.NetworkUtils;
import com.fenrorio.gamebooster.util.RootUtils;
import com.fenrorio.gamebooster.view.EmptyView;
import com.fenrorio.gamebooster.view.TitleBar;

import java.io.File;
import java.util.HashMap;

public class RootStatusActivity extends Activity implements View.OnClickListener, com.a.a.b_2.a_2,
		AdapterView.OnItemClickListener {

	private TitleBar titleBar;
	private ImageView backButton;
	private ImageView giftButton;
	private GridView toolGrid;
	private RootStatusToolAdapter toolAdapter;
	private Button actionButton;

	private com.d.a.d downloadManager;
	private Context appContext;
	private com.d.a.b_2 downloadTask;
	private RecommendItem selectedItem;
	private TextView promptView;
    private EmptyView emptyView;
	private ConfirmDialog dialog;

	/**
	 * Only what == 2 is acted on; the a callbacks send it so that refreshState touches views on
	 * the main thread, where this handler was created.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				refreshState();
				break;
			}
		};
	};

	/**
	 * Unlike the oversea screen, this receiver only shows a toast when getNetworkType returns -1
	 * and does not call refreshState.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			int networkType = NetworkUtils.getNetworkType(RootStatusActivity.this);
            if(networkType == -1){
            	Toast.makeText(context, R.string.network_disconnected, Toast.LENGTH_SHORT).show();
            }
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_root_status);

		titleBar = findViewById(R.id.title_bar_root_status);
		titleBar.setTitle(R.string.root_status);
		backButton = titleBar.showLeftButton(View.VISIBLE);
		backButton.setOnClickListener(this);
		giftButton = titleBar.showRightButton(View.GONE);
		actionButton = findViewById(R.id.rootStatusBtn);
		promptView = findViewById(R.id.rootStatusPromptTv1);
        emptyView = findViewById(R.id.empty_view);
		titleBar.setTitleBackground(getResources().getColor(R.color.transparent));
		toolGrid = findViewById(R.id.rootToolRecommendGridview);
		toolAdapter = new RootStatusToolAdapter(this);
		toolGrid.setAdapter(toolAdapter);
		toolGrid.setOnItemClickListener(this);
		downloadManager = DownloadHelper.getDownloadManager(this);
		appContext = this.getApplicationContext();
		// 初始化广播接收者并且注册
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if(AppUtils.isGiftRecommendEnabled(this)){
            giftButton.setVisibility(View.VISIBLE);
            giftButton.setImageResource(R.mipmap.gift_recommend);
            giftButton.setOnClickListener(this);
		}else{
			giftButton.setVisibility(View.GONE);
		}
		
		toolAdapter.refresh();
		refreshState();

		Analytics.onResume(this);
		Analytics.onPageStart(this, "SupAccPg");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(networkReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();

		Analytics.onPause(this);
		Analytics.onPageEnd(this, "SupAccPg");
	}

	private void refreshState() {
		int rootState = RootUtils.getRootState(this);
		// Three states are handled: 2 and 1 leave the button clickable with labels string1 and
		// string2, while 3 disables it with string3 and sets no listener; any other value leaves
		// the button as it was.
		if (rootState == 2) {
			actionButton.setEnabled(true);
			actionButton.setOnClickListener(this);
			actionButton.setText(R.string.root_status_button_string1);
		} else if (rootState == 1) {
			actionButton.setEnabled(true);
			actionButton.setOnClickListener(this);
			actionButton.setText(R.string.root_status_button_string2);
		} else if (rootState == 3) {
			actionButton.setEnabled(false);
			actionButton.setText(R.string.root_status_button_string3);
		}

        if(toolAdapter.getCount()>0){
            emptyView.setVisibility(View.GONE);
        }
        else {
            emptyView.setVisibility(View.VISIBLE);
        }

	}

	private void showPrompt() {
		promptView.setVisibility(View.VISIBLE);
		// translationY runs from minus the view height to 0, then a 6000 ms handler post calls
		// hidePrompt.
		com.e.a.i animator = com.e.a.i.a(promptView, "translationY",
				new float[]{-promptView.getHeight(), 0.0F});
		animator.b(800);
		animator.a();

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				hidePrompt();

			}
		}, 6000);
	}

	// 隐藏文字动画
	private void hidePrompt() {
		com.e.a.i animator = com.e.a.i.a(promptView, "translationY",
				new float[]{0.0F, -promptView.getHeight()});
		animator.b(800);
		animator.a(new com.e.a.a_2.a_3() {

			@Override
			public void d(com.e.a.a_2 animation) {

			}

			@Override
			public void c(com.e.a.a_2 animation) {
			}

			@Override
			public void b(com.e.a.a_2 animation) {
				// The button disabled by onClick for state 1 is re-enabled here, inside callback
				// b, not when the delay ends.
				promptView.setVisibility(View.INVISIBLE);
				actionButton.setEnabled(true);
			}

			@Override
			public void a(com.e.a.a_2 animation) {

			}
		});
		animator.a();
	}

	@Override
	public void onClick(View v) {
		// The state is read at click time, so the action matches the current state even if it
		// changed since refreshState last ran.
		int rootState = RootUtils.getRootState(this);
		if (v == backButton) {
			finish();
		} else if (v == actionButton) {
			if (rootState == 1) {
				actionButton.setEnabled(false);
				showPrompt();
			} else if (rootState == 2) {
				actionButton.setEnabled(false);
				// The button stays disabled until refreshState runs again, for instance through
				// message 2 sent by the a callbacks.
				RootUtils.requestRoot(this, this);
			}
		}
		else if(v == giftButton){
			Analytics.onEvent(this, "fsee", "rflcl");
			startActivity(new Intent(this, FindActivity.class));
		}
	}

	@Override
	public void a(int code) {
		// Records root as disabled; message 2 then makes refreshState relabel the button from a
		// fresh getRootState on the handler's thread.
		AppSettings.setRootEnabled(this, false);
		TaskRunner.execute(new Runnable() {

			@Override
			public void run() {

			}
		});

		handler.sendEmptyMessage(2);
	}

	@Override
	public void a(int code, com.a.a.d result) {
		// Same as a(int) but records root as enabled; the result argument is not read.
		AppSettings.setRootEnabled(this, true);
		TaskRunner.execute(new Runnable() {

			@Override
			public void run() {
			}
		});

		handler.sendEmptyMessage(2);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectedItem = (RecommendItem) (toolAdapter.getItem(position));

		AppInfo appInfo = AppInfoManager.getInstance(this).getAppInfo(
				selectedItem.packageName);
		// downloadTask is set from this lookup before the branch below, so the n == 4 path in
		// startDownload and the dialog enqueue use this object unless startDownload replaces it.
		downloadTask = downloadManager.c("root", selectedItem.packageName);

		HashMap<String, String> events = new HashMap<String, String>();
		events.put("pkg", selectedItem.packageName);
		events.put("name", selectedItem.name);
		Analytics.onEvent(this, "rte", "dlclick", events);

		if (appInfo != null && appInfo.getPackageName().equals(selectedItem.packageName)) {
			AppLauncher.launchApp(this, selectedItem.packageName);

		} else {
			boolean networkEnable = NetworkUtils.isNetworkAvailable(this);
			// 判断网络是否可用
			if (!networkEnable) {
				Toast.makeText(this, R.string.network_not_available,
						Toast.LENGTH_SHORT).show();
				toolAdapter.notifyDataSetChanged();
				return;
			}

			startDownload();
		}
		toolAdapter.notifyDataSetChanged();
	}

	private void showMobileDataDialog() {
		// The dialog is created lazily and reused; the texts and the positive listener are set
		// again on every show.
		if (dialog == null) {
			dialog = new ConfirmDialog(this);
		}
		dialog.setTitle(R.string.root_status_dl_prompt);
		dialog.setMessage(R.string.root_status_dl_mobile_network);
		dialog.setNegativeButton(R.string.root_status_dl_mobile_network__cancel, null);
		dialog.setPositiveButton(R.string.root_status_dl_mobile_network_ok,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener reads selectedItem and downloadTask when pressed, not when
						// the dialog is shown, so it enqueues whatever they hold at that moment.
						IWanApplication.getInstance().addPendingPackage(selectedItem.packageName);
						DownloadHelper.enqueue(downloadManager, downloadTask,
								new DownloadListener2(toolAdapter));
						toolAdapter.notifyDataSetChanged();
					}
				});

		dialog.show();
	}

	private void startDownload() {
		// Repeats the lookup from onItemClick under the same "root" key; a null result means a new
		// task is built from selectedItem.
		com.d.a.c_2 startedTask = downloadManager.c("root",
				selectedItem.packageName);
		if (startedTask != null) {
			// When n is 4, the package is added as pending and the task fetched in onItemClick is
			// enqueued as is, with no listener on Wi-Fi.
			if (4 == startedTask.n) {
				int networkType = NetworkUtils.getNetworkType(this);
				if (networkType != ConnectivityManager.TYPE_WIFI) {
					showMobileDataDialog();
				} else {
					IWanApplication.getInstance().addPendingPackage(selectedItem.packageName);
					DownloadHelper.enqueue(downloadManager, downloadTask, null);
				}
			} else if (startedTask.n == 6
					&& new File(startedTask.a()).exists()) {
				// Reached only when n is 6 and the file at a() exists; with n == 6 and the file
				// gone, the next branch, since 6 is neither 1 nor 2, rebuilds the task from
				// selectedItem.
				IWanApplication.getInstance().addPendingPackage(selectedItem.packageName);
				ApkInstaller.install(appContext, new File(startedTask.a()));
			} else if (startedTask.n != 1
					&& startedTask.n != 2) {
				// Any n other than 1, 2, 4, or 6 with an existing file gets a fresh task filled
				// from selectedItem with key "root", replacing downloadTask so that a later dialog
				// confirm enqueues it.
				downloadTask = new com.d.a.b_2();
				downloadTask.g = selectedItem.url;
				downloadTask.j = AppConstants.DOWNLOAD_DIR;
				downloadTask.b = selectedItem.packageName;
				downloadTask.h = selectedItem.iconUrl;
				downloadTask.c = selectedItem.name;
				downloadTask.a = "root";
				int networkType = NetworkUtils.getNetworkType(this);

				if (networkType != ConnectivityManager.TYPE_WIFI) {
					showMobileDataDialog();
				} else {
					DownloadHelper.enqueue(downloadManager, downloadTask,
							new DownloadListener2(toolAdapter));
					toolAdapter.notifyDataSetChanged();
					AppHelper.reportDownload(appContext, selectedItem.packageName,
							selectedItem.name);
				}
			} else {
				// Only n equal to 1 or 2 reaches this call with the existing task.
				downloadManager.b(startedTask);
			}
		} else {
			// With no existing task the same fields are filled; here the Wi-Fi enqueue is followed
			// by reportDownload but no notifyDataSetChanged, which onItemClick calls after
			// startDownload returns.
			downloadTask = new com.d.a.b_2();
			downloadTask.g = selectedItem.url;
			downloadTask.j = AppConstants.DOWNLOAD_DIR;
			downloadTask.b = selectedItem.packageName;
			downloadTask.h = selectedItem.iconUrl;
			downloadTask.c = selectedItem.name;
			downloadTask.a = "root";
			int networkType = NetworkUtils.getNetworkType(this);

			if (networkType != ConnectivityManager.TYPE_WIFI) {
				showMobileDataDialog();
			} else {
				DownloadHelper.enqueue(downloadManager, downloadTask,
						new DownloadListener2(toolAdapter));
				AppHelper.reportDownload(appContext, selectedItem.packageName,
						selectedItem.name);
			}
		}
	}
}
