/*
 * Shows a list of games handed over by the launching activity and lets each row either send a wish
 * for that game to a server or start its download. The constructor first sets up the shared
 * download manager in the static downloadManager field, then builds the list with an adapter that
 * sends row button clicks back to onClick. A wish goes through GameWishDao; when it succeeds, a
 * CommonDialog appears whose right button opens CrackToolsActivity. A download copies the game's
 * first download path into the item and passes the item to the manager.
 */
package com.elvaren.gamehelper.viewcontent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaren.gamehelper.CrackToolsActivity;
import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.adapter.CrackGameAdapter;
import com.elvaren.gamehelper.config.MzwDownloadConfig;
import com.elvaren.gamehelper.dao.GameWishDao;
import com.elvaren.gamehelper.domain.GameWish;
import com.elvaren.gamehelper.utils.LocalAppHelper;
import com.elvaren.gamehelper.widget.CommonDialog;
import com.jaldara.jsonserialize.JsonSerializeProcess;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.datainterface.domain.DownloadPaths;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.manager.DownloadLimiter;
import com.jaldara.lib.manager.DownloadManager;
import com.jaldara.lib.manager.DownloadManagerImpl;
import com.jaldara.lib.manager.checker.DownloadChecker;
import com.jaldara.lib.manager.checker.DownloadCheckerImpl;
import com.jaldara.lib.manager.databases.DatabaseProvider;
import com.jaldara.lib.manager.databases.impl.DatabaseProviderImpl;
import com.jaldara.lib.manager.domain.DownloadOptions;
import com.jaldara.lib.manager.listener.DownloadManagerListener;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.view.content.AbstractViewContent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CrackGameViewContent extends AbstractViewContent implements View.OnClickListener {
	private Activity activity;
	private LayoutInflater mInflater;
	private ListView mCrackGameListView;
	private CrackGameAdapter mAdapter;
	private DisplayImageOptions displayOptions;
	private CommonDialog mDialog;
	private List<GameItem> mGameList;
	/**
	 * Assigned in initDownloader and also read by DownloadViewContent, so both screens work with
	 * this same manager.
	 */
	public static DownloadManager downloadManager;

	public CrackGameViewContent(int viewId, Activity activity) {
		super(viewId, activity);
		this.activity = activity;
		this.mInflater = activity.getLayoutInflater();
		// Rows come from the parcelable list extra "crack_game_bundle". sort() iterates over it,
		// so the extra must be present.
		mGameList = activity.getIntent().getParcelableArrayListExtra("crack_game_bundle");
		// initDownloader must run before initView, because initView passes downloadManager to the
		// adapter.
		initDownloader();
		initView();
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * Left empty; all setup happens in the constructor instead.
	 */
	@Override
	protected void onCreate(View view, Activity activity) {
	}

	private void initView() {
		mCrackGameListView = (ListView) view.findViewById(R.id.crack_list);
		mAdapter = new CrackGameAdapter(activity, sort(), downloadManager);
		// Registers this as the adapter's listener, so clicks on row buttons land in onClick under
		// R.id.crack_item_btn.
		mAdapter.setOnClickListener(this);
		mCrackGameListView.setAdapter(mAdapter);

	}

	/**
	 * Sends a wish request for the row's game. The result updates the dialog, the row's count
	 * label and the stored item, or shows a toast.
	 */
	private void wishGame(final CrackGameAdapter.ViewHolder holder) {
		String url = "http://api0.example/mzwhelper/mzw_crack_wishing.php";
		final GameWishDao dao = new GameWishDao(null, url);
		dao.setGameItem(holder.item);
		dao.setContext(activity);
		dao.setListener(new SimpleHttpListener<GameWish>() {

			@Override
			public void onPrepare() {

			}

			@Override
			public void onError(int resultCode, Throwable ex, Object data) {

			}

			@Override
			public void onCompleting(int resultCode, List<GameWish> wishes) {
				// Only the first result is read, so an empty list would throw. A wish state of 1
				// counts as success; any other value shows the crack_item_wished toast.
				final GameWish gameWish = wishes.get(0);
				if (gameWish.getWishstate() == 1) {
					// Both branches go through runOnUiThread, so views are touched on the UI
					// thread whatever thread delivers the callback.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							// The dialog is built again for each wish, with that game's icon and
							// title, unless the previous one is still showing.
							initWishSuccessDialog(gameWish);
							showWishSuccessDialog();
							if (holder.wish_count != null) {
								// The label shows the count the server returned. The stored item's
								// own count is raised by one from its current value, with clean
								// called on the item before saveProcess stores it.
								holder.wish_count.setText(activity.getString(R.string.crack_item_wish_count, gameWish.getWishcount()));
								JsonSerializeProcess process = JsonSerializeProcess.getInstance();
								process.clean(holder.item);
								holder.item.setWishcount(holder.item.getWishcount() + 1);
								process.saveProcess(holder.item);
							}
						}
					});
				} else {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(activity, activity.getString(R.string.crack_item_wished), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			@Override
			public void onComplete(int resultCode, List<GameWish> wishes) {
			}

			@Override
			public void onCancel() {
			}
		});
		// Starts the request; of the listener callbacks, only onCompleting acts on the result.
		dao.first(true);
	}

	private void showWishSuccessDialog() {
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/**
	 * One listener serves both dialog buttons and the row buttons. A row button carries its
	 * ViewHolder under the key R.id.crack_item_btn and "wish" or "download" as its plain tag,
	 * which must not be null, since equals is called on it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_dialog_left_btn:
			mDialog.dismiss();
			break;
		case R.id.common_dialog_right_btn:
			mDialog.dismiss();
			Intent intent = new Intent(activity, CrackToolsActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.crack_item_btn:
			CrackGameAdapter.ViewHolder holder = (CrackGameAdapter.ViewHolder) v.getTag(R.id.crack_item_btn);
			if (v.getTag().equals("wish")) {
				wishGame(holder);
			} else if (v.getTag().equals("download")) {
				realDownload(holder.item);
				// Redraws the rows so they reflect the download just started.
				mAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The icon is the installed app's icon for the wish's package name: it is converted to bytes,
	 * decoded to a Bitmap and made round. The info text uses the installed app's title. Setting
	 * this as the click listener sends both buttons back to onClick.
	 */
	private void initWishSuccessDialog(GameWish item) {
		if (mDialog == null || !mDialog.isShowing()) {
			mDialog = new CommonDialog(activity);
			TextView title = (TextView) mInflater.inflate(R.layout.crack_dialog_title, null);
			title.setText(activity.getString(R.string.crack_item_wish_success));
			mDialog.setTitleView(title);
			ViewGroup dialog_content = (ViewGroup) mInflater.inflate(R.layout.crack_game_wish_success_content, null);
			ImageView icon = (ImageView) dialog_content.findViewById(R.id.crack_dgame_wish_success_icon);
			TextView info = (TextView) dialog_content.findViewById(R.id.crack_dgame_wish_success_info);
			byte[] bytes = IoUtils.convertDrawable(LocalAppHelper.getLocalAppIcon(activity, item.getPackagename()));
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			icon.setImageBitmap(LocalAppHelper.toRoundBitmap(bitmap));
			info.setText(activity.getString(R.string.crack_item_wish_success_title, LocalAppHelper.getLocalAppTitle(activity, item.getPackagename())));
			mDialog.setContentView(dialog_content);
			mDialog.setLeftBtnText(activity.getString(R.string.crack_dialog_i_know));
			mDialog.setRightBtnText(activity.getString(R.string.crack_dialog_use_crack_tools));
			mDialog.setClickListener(this);
		}
	}

	/**
	 * Rows with download paths move to the front in reverse order, and rows without paths keep
	 * their order at the end. For example, A(paths), B(none), C(paths) gives [A], then [A,B], then
	 * [C,A,B].
	 */
	private List<GameItem> sort() {
		List<GameItem> newList = new ArrayList<GameItem>();
		for (GameItem item : mGameList) {
			if (item.getDownloadPaths().length == 0) {// 无下载地址
				newList.add(newList.size(), item);
			} else {
				newList.add(0, item);
			}
		}
		return newList;
	}

	class GameItemComparator implements Comparator<GameItem> {

		@Override
		public int compare(GameItem lhs, GameItem rhs) {
			if (lhs.getDownloadPaths().length == 0 && rhs.getDownloadPaths().length != 0) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Reads index 0, so the item needs at least one download path. The path's url, id, backup and
	 * parse flag are copied into the item before the manager starts it.
	 */
	private void realDownload(GameItem gameItem) {
		DownloadPaths path = gameItem.getDownloadPaths()[0];
		gameItem.setApkpath(path.getUrl());
		gameItem.setDriveType(path.getId());
		gameItem.setDefaultDownloadPath(path.getBackup());
		gameItem.setNeedLoadUrl(path.isParse());
		System.out.println(gameItem.getTitle());
		downloadManager.start(gameItem);
	}

	/**
	 * Fetches the manager singleton, names its database, and passes it a database provider, a
	 * checker and options built from the app config.
	 */
	private void initDownloader() {
		MzwConfig config = MzwConfig.getInstance();
		downloadManager = DownloadManagerImpl.getInstance(activity);
		downloadManager.setDBName("elvaren");
		// The download config is added before the download path and the limits are read from
		// config below.
		config.addConfig(new MzwDownloadConfig(activity, config));
		DatabaseProvider<GameItem> database = new DatabaseProviderImpl();
		DownloadChecker checker = new DownloadCheckerImpl();
		DownloadOptions options = new DownloadOptions();
		options.downloadBasePath = (String) config.getValue(ConfigConstants.SETTINGS_PATH_DOWNLOAD.getKey());
		options.managerListener = new DownloadManagerListener() {

			@Override
			public void onDatabaseInited() {
			}

			@Override
			public void onDatabaseInitedError() {

			}
		};

		// If a lookup or cast here fails, the error is only logged. init still runs, and the
		// limiter stays set when just the wakelock read fails.
		try {
			options.limiter = new MzwConfigLimiter(config);
			options.keepWakelock = (Boolean) config.getValue(ConfigConstants.SETTINGS_DOWNLOAD_WAKELOCK.getKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		downloadManager.init(database, checker, options);
	}

	/**
	 * Reads the limit from config on each getLimit call, so a changed setting applies without
	 * rebuilding the options. The unboxing cast throws if the stored value is not an Integer.
	 */
	private static final class MzwConfigLimiter implements DownloadLimiter {
		private MzwConfig config;

		public MzwConfigLimiter(MzwConfig config) {
			this.config = config;
		}

		@Override
		public int getLimit() {
			return (Integer) config.getValue(ConfigConstants.SETTINGS_DOWNLOAD_LIMIT.getKey());
		}

	}

}
