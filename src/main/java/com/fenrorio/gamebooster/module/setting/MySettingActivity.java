/*
 * Settings screen. onCreate inflates the layout, underlines the terms and privacy links, fills the
 * version label and wires the title bar's back icon. Each onResume attaches the remaining click
 * listeners and uses AppUtils.isRestrictedMode to show or hide the download center, the share row
 * and their two dividers. Every click goes to the single onClick, which matches the clicked view
 * against the stored fields. Most branches log an Analytics event under "se" and then open an
 * activity, a chooser, the update check or the About dialog. Page tracking for "SettingPg" is
 * paired between onResume and onPause.
 */
package com.fenrorio.gamebooster.module.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenor.autoupdater.AutoUpdater;
import com.lanvenor.autoupdater.checker.UpdateResultCallback;
import com.lanvenor.autoupdater.version.VersionProfile;
import com.fenrorio.gamebooster.FeedbackActivity;
import com.fenrorio.gamebooster.PrivacyPolicyActivity;
import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.ServicesProtocolsActivity;
import com.fenrorio.gamebooster.base.IWanApplication;
import com.fenrorio.gamebooster.base.apps.AppInfo;
import com.fenrorio.gamebooster.base.apps.AppInfoManager;
import com.fenrorio.gamebooster.base.stats.Analytics;
import com.fenrorio.gamebooster.base.ui.ConfirmDialog;
import com.fenrorio.gamebooster.util.AppUtils;
import com.fenrorio.gamebooster.module.download.DownloadCenterActivity;
import com.fenrorio.gamebooster.view.PreferenceView;
import com.fenrorio.gamebooster.view.TitleBar;

/**
 * 个人中心
 */
public class MySettingActivity extends Activity  implements View.OnClickListener{
	
	/**
	 * These rows get their click listeners in updateVisibility, not in onCreate, so they react to
	 * taps only after the first onResume. The download center and share rows get a listener only
	 * when the app is not in restricted mode.
	 */
	private PreferenceView upgradePreference, sharePreference, markingPreference,
			aboutPreference, feedbackPreference,settingPreference,downloadCenterPreference;
	// 版本号
	private TextView versionText;
	/**
	 * Built on the first About click and then reused; showAboutDialog sets the title, message and
	 * buttons again on every call.
	 */
	private ConfirmDialog aboutDialog;
	private com.umeng.fb.a_2 feedbackAgent;
	private com.umeng.fb.f.a_2 feedbackConversation;
	private ImageView backButton;
	private TitleBar titleBar;
	private View dynamicPartition1,dynamicPartition2;
	// 服务条款
	private TextView servicesProtocolsText;
	//隐私政策
	private TextView privacyPolicyText;
	/**
	 * The field initializer reads the application's shared updater once, when the activity object
	 * is constructed; the update branch reconfigures it before each check.
	 */
	private AutoUpdater autoUpdater = IWanApplication.autoUpdater;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_me);

		upgradePreference = findViewById(R.id.me_upgrading_id);
		sharePreference = findViewById(R.id.me_share_id);
		markingPreference = findViewById(R.id.me_marking_id);
		aboutPreference = findViewById(R.id.me_about_id);
		settingPreference  = findViewById(R.id.me_setting_id);
		feedbackPreference = findViewById(R.id.me_feedback_id);
		downloadCenterPreference = findViewById(R.id.me_downloadcenter);
		versionText = findViewById(R.id.me_version_id);
		servicesProtocolsText = findViewById(R.id.services_protocols);
		servicesProtocolsText.setOnClickListener(this);
		String servicesProtocols = getResources().getString(R.string.services_protocols);
		// The span runs from 0 to the string length, so the whole link text is underlined; the
		// privacy policy text below uses the same pattern.
		SpannableString servicesProtocolsSpanText =new SpannableString(servicesProtocols); 
		servicesProtocolsSpanText.setSpan(new UnderlineSpan(), 0, servicesProtocols.length(), 0);
		servicesProtocolsText.setText(servicesProtocolsSpanText);
		privacyPolicyText = findViewById(R.id.privacy_policy);
		privacyPolicyText.setOnClickListener(this);
		String privacyPolicy = getResources().getString(R.string.privacy_policy);
		SpannableString privacyPolicySpanText =new SpannableString(privacyPolicy); 
		privacyPolicySpanText.setSpan(new UnderlineSpan(), 0, privacyPolicy.length(), 0);
		privacyPolicyText.setText(privacyPolicySpanText);

		//动态显示隔离条
		dynamicPartition1 = findViewById(R.id.dynamic_partition_1);
		dynamicPartition2 = findViewById(R.id.dynamic_partition_2);
		
		// Looks up this app's own package to get its version name; the result is used without a
		// null check, so getAppInfo must return an entry here.
		AppInfo appInfo = AppInfoManager.getInstance(this).getAppInfo(this.getPackageName());
		
		versionText.setText(getString(R.string.current_version, appInfo.getVersionName()));
		
		titleBar = findViewById(R.id.title_bar);
		titleBar.setTitle(R.string.gamebooster_setting);
		// Icon index 0 of the title bar is the back button, and its click ends in finish() in
		// onClick.
		backButton = titleBar.getIconView(0);
		backButton.setOnClickListener(this);
		
		feedbackAgent = new com.umeng.fb.a_2(this);
		feedbackConversation = feedbackAgent.b();
		feedbackConversation.a((com.umeng.fb.b_2) null);
	}



	/**
	 * 设置点击监听，并根据条件显示或隐藏下载中心和分享
	 */
	private void updateVisibility() {
		// Runs on every onResume, so the visible rows follow the current restricted-mode answer
		// each time the screen comes back to the front.
		settingPreference.setOnClickListener(this);
		markingPreference.setOnClickListener(this);
		aboutPreference.setOnClickListener(this);
		upgradePreference.setOnClickListener(this);
		feedbackPreference.setOnClickListener(this);

		if(!AppUtils.isRestrictedMode(this)){
			downloadCenterPreference.setVisibility(View.VISIBLE);
			downloadCenterPreference.setOnClickListener(this);
			sharePreference.setVisibility(View.VISIBLE);
			sharePreference.setOnClickListener(this);	
			dynamicPartition1.setVisibility(View.VISIBLE);
			dynamicPartition2.setVisibility(View.VISIBLE);
		}
		else {
			// Hidden rows get no listener here, but a listener attached on an earlier unrestricted
			// resume stays in place; it just can't be tapped while the view is GONE.
			downloadCenterPreference.setVisibility(View.GONE);
			sharePreference.setVisibility(View.GONE);
			dynamicPartition1.setVisibility(View.GONE);
			dynamicPartition2.setVisibility(View.GONE);//隐藏不需要显示的功能按钮
		}
          
	}

	/**
	 * 打开应用市场
	 */
	public static void openMarket(Context context) {
		try { 
            // Builds a market details URI for this app's own package. FLAG_ACTIVITY_NEW_TASK lets
            // the static method start it from any Context, not only an Activity. If no handler
            // exists, ActivityNotFoundException is caught, so the click has no visible effect.
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri); 
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
            context.startActivity(Intent.createChooser(viewIntent, context.getString(R.string.setting_marking_chooser))); 
		} catch (ActivityNotFoundException anf) {
		}
	}
	
	@Override
	public void onClick(View v) {
		// Branches compare view references, so only the one matching field's branch runs; a view
		// not listed here does nothing.
		if(v == settingPreference){
			Analytics.onEvent(MySettingActivity.this, "se", "set");
			startActivity(new Intent(MySettingActivity.this, SettingActivity.class));
		}
		//检查更新
		else if (upgradePreference == v) {
			Analytics.onEvent(MySettingActivity.this, "se", "update");
			Toast.makeText(this, R.string.updating, Toast.LENGTH_SHORT).show();
	        // only download new version on WIFI
			autoUpdater.setUpdateWifiOnly(true);
			// Unpublished and up-to-date results both show the same no_update toast; the error
			// callback and the two found-update callbacks do nothing in this class.
			autoUpdater.update(this, new UpdateResultCallback() {

						public void returnError(int code) {
						}

						public void returnUnpublished() {
							Toast.makeText(MySettingActivity.this, R.string.no_update, Toast.LENGTH_SHORT).show();
						}

						public void returnUpToDate() {
							Toast.makeText(MySettingActivity.this, R.string.no_update, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void foundUpdateAndDontShowIt(
								VersionProfile profile) {
						}

						@Override
						public void foundUpdateAndShowIt(VersionProfile profile) {
						}
			});
		}
		//分享
		else if (sharePreference == v){
			Analytics.onEvent(MySettingActivity.this, "se", "share");
			// Sends the setting_share_title string as plain-text EXTRA_TEXT through a chooser
			// titled setting_share_chooser.
			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.setting_share_title));
			startActivity(Intent.createChooser(share, this.getString(R.string.setting_share_chooser)));
		}
		//评价
		else if (markingPreference == v) {
			Analytics.onEvent(MySettingActivity.this, "se", "marking");
			openMarket(this);
		}
		// 打开关于
		else if (aboutPreference == v) {
			Analytics.onEvent(MySettingActivity.this, "se", "about");
			showAboutDialog();
		}
		// 反馈
		else if (feedbackPreference == v) {
			Analytics.onEvent(MySettingActivity.this, "se", "feedback");
			startActivity(new Intent(MySettingActivity.this, FeedbackActivity.class));
		}
		// 下载中心
		else if (downloadCenterPreference == v) {
			Analytics.onEvent(MySettingActivity.this, "se", "dlcenter");
			startActivity(new Intent(MySettingActivity.this, DownloadCenterActivity.class));
		} 
		else if (backButton == v) {
			finish();
		}
		//服务条款
		else if (servicesProtocolsText == v) {
			startActivity(new Intent(MySettingActivity.this, ServicesProtocolsActivity.class));
		}
		
		//隐私政策
		else if (privacyPolicyText == v) {
			startActivity(new Intent(MySettingActivity.this, PrivacyPolicyActivity.class));
		}
	}
	
	/**
	 * Rebuilt content on each call: the positive button is hidden, and the negative button uses a
	 * null listener.
	 */
	private void showAboutDialog() {
		if (aboutDialog == null) {
			aboutDialog = new ConfirmDialog(this);
		}
		aboutDialog.setTitle(R.string.setting_about);
		AppInfo appInfo = AppInfoManager.getInstance(this)
				.getAppInfo(this.getPackageName());
		aboutDialog.setMessage(getString(R.string.about));
		aboutDialog.hidePositiveButton();
		aboutDialog.setNegativeButton(R.string.common_cancel, null);
				
		aboutDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Visibility and listeners are refreshed before the page is reported to Analytics.
		updateVisibility();
		Analytics.onResume(this);
		Analytics.onPageStart(this, "SettingPg");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Analytics.onPause(this);
		Analytics.onPageEnd(this, "SettingPg");
	}

	
}
