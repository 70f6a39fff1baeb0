/*
 * Settings screen that binds four checkboxes and a download path to stored configuration values,
 * and offers update check, feedback, tools and cache-clearing actions. initViews reads each value
 * from the config singleton and tags each checkbox with its key. One shared listener then saves
 * changes under that tag. Choosing the download path opens SettingsFile for a result, and
 * onActivityResult stores the returned folder. onResume and onPause report the screen to the
 * analytics agent.
 */
package com.elvaren.gamehelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elvaren.gamehelper.utils.LocalAppHelper;
import com.jaldara.jsonserialize.LoadListener;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.utils.GeneralUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.libs.UmengFeedBackUtil;
import com.umeng.libs.UmengUpdateUtil;

public class Settings extends BaseActivity {


	private TextView download_path;
	/**
	 * Config singleton, fetched in onCreate before initViews reads from it.
	 */
	private MzwConfig mConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);
		setTitleName(getString(R.string.settings));
		mConfig = MzwConfig.getInstance();
		initViews();
	}

	private void initViews() {
		CheckBox download_by_wifi = (CheckBox) findViewById(R.id.settings_download_by_wifi_btn);
		CheckBox notification_btn = (CheckBox) findViewById(R.id.settings_download_notification_btn);
		CheckBox pack_extend = (CheckBox) findViewById(R.id.settings_data_pack_extend_btn);
		CheckBox silent_install = (CheckBox) findViewById(R.id.settings_install_slince_btn);
		findViewById(R.id.settings_check_update).setOnClickListener(clickListener);
		findViewById(R.id.settings_publish_us).setOnClickListener(clickListener);
		findViewById(R.id.settings_clean_cache).setOnClickListener(clickListener);
		findViewById(R.id.settings_crack_tools).setOnClickListener(clickListener);
		findViewById(R.id.settings_download_path_layout).setOnClickListener(clickListener);
		findViewById(R.id.showMenuImage).setVisibility(View.GONE);
		download_path = (TextView) findViewById(R.id.settings_download_path);
		download_by_wifi.setOnCheckedChangeListener(checkedChangeListener);
		notification_btn.setOnCheckedChangeListener(checkedChangeListener);
		pack_extend.setOnCheckedChangeListener(checkedChangeListener);
		silent_install.setOnCheckedChangeListener(checkedChangeListener);

		// Each cast unboxes the stored value, so every one of these keys must hold a Boolean; a
		// missing value makes the unboxing throw NullPointerException.
		boolean isDownloadOnWifi = (Boolean) mConfig.getValue(ConfigConstants.SETTINGS_DOWNLOAD_ON_WIFI.getKey());
		boolean isDownloadNotification = (Boolean) mConfig.getValue(ConfigConstants.SETTINGS_DOWNLOAD_PLAYAUDIO.getKey());
		boolean isExternalMount = (Boolean) mConfig.getValue(ConfigConstants.SETTINGS_EXTERNAL_MOUNT.getKey());
		boolean isSilentInstall = (Boolean) mConfig.getValue(ConfigConstants.SETTINGS_SILENTINSTALL.getKey());
		// Shows the stored download path; onActivityResult replaces it when a new folder is
		// picked.
		download_path.setText((String)mConfig.getValue(ConfigConstants.SETTINGS_PATH_DOWNLOAD.getKey()));
		download_path.setOnClickListener(clickListener);

		// Each tag is set before setChecked. setChecked fires the listener when the state changes,
		// and the listener needs the tag as its key. That first call just saves back the value
		// that was read.
		download_by_wifi.setTag(ConfigConstants.SETTINGS_DOWNLOAD_ON_WIFI.getKey());
		download_by_wifi.setChecked(isDownloadOnWifi);
		notification_btn.setTag(ConfigConstants.SETTINGS_DOWNLOAD_PLAYAUDIO.getKey());
		notification_btn.setChecked(isDownloadNotification);
		pack_extend.setTag(ConfigConstants.SETTINGS_EXTERNAL_MOUNT.getKey());
		pack_extend.setChecked(isExternalMount);
		silent_install.setTag(ConfigConstants.SETTINGS_SILENTINSTALL.getKey());
		silent_install.setChecked(isSilentInstall);
	}


	/**
	 * Shared by all four checkboxes. The key comes from the view tag set in initViews, so a new
	 * checkbox needs a tag holding its config key.
	 */
	public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			String key = (String) buttonView.getTag();
			mConfig.saveValue(key, Boolean.valueOf(isChecked));
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			// The path text and its surrounding row both open the folder picker.
			case R.id.settings_download_path:
			case R.id.settings_download_path_layout:
				clickBtnDownPath();
				break;
			case R.id.settings_check_update:
				UmengUpdateUtil.updateAPK(Settings.this, false);
				break;
			case R.id.settings_publish_us:
				UmengFeedBackUtil.startFeedBack(Settings.this);
				break;
			case R.id.settings_crack_tools:
				Intent intent = new Intent(Settings.this,CrackToolsActivity.class);
				startActivity(intent);
				break;
			case R.id.settings_clean_cache:
				// Only the end callback does anything; start, error and empty results are ignored.
				LocalAppHelper.cleanCache(new LoadListener<GameItem>() {

					@Override
					public void onLoadStart() {
					}

					@Override
					public void onLoadError() {
					}

					@Override
					public void onLoadEnd() {
						// runOnUiThread makes the toast run on the UI thread, whichever thread
						// calls onLoadEnd.
						Settings.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(Settings.this, getString(R.string.clean_cache_over), Toast.LENGTH_SHORT).show();
							}
						});

					}

					@Override
					public void onLoadEmpty() {
					}
				});
				break;
			}
		}
	};

	private void clickBtnDownPath(){
		checkOpenPath();
	}

	private void checkOpenPath() {
		// Without a mounted SD card, the picker is not opened and a toast explains why.
		if (!GeneralUtils.isSDCardMouted()) {
			Toast.makeText(this, R.string.sdcard_unmoute, Toast.LENGTH_SHORT).show();
			return;
		}
		// No extras are passed, so SettingsFile runs with supportFile false and lets only folders
		// be chosen.
		Intent intent = new Intent(this, SettingsFile.class);
		// Request code 1. onActivityResult does not check it, so any OK result with a path is
		// treated as the picked folder.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {

			// The key result matches what SettingsFile puts in its reply. An empty or missing path
			// leaves both the view and the config unchanged.
			String path = data.getStringExtra("result");
			if(!TextUtils.isEmpty(path)) {
				download_path.setText(path);
				mConfig.saveValue(ConfigConstants.SETTINGS_PATH_DOWNLOAD.getKey(), path);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics session calls are paired: onPause here and onResume below.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
