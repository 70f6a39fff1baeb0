/*
 * Shows a splash ad before opening the home screen. onCreate arms a 3-second fallback message,
 * then checks permissions; the permission callbacks and the already-granted path all lead to
 * loadAd. The ad listener, the fallback in handleMessage and a resume after a stop each end in
 * goToHomeActivity, whose body runs only once. The adHandled, wasStopped and wentHome flags keep
 * these paths from clashing.
 */
package com.ralvotix.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.fenrorio.gamebooster.HomeActivity;
import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.util.AppUtils;
import com.ralvotix.sdk.AdSdkManager;
import com.ralvotix.util.SplashHandler;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public class ToutiaoSplashActivity extends Activity implements SplashHandler.HandleCallback, PermissionListener {
	private FrameLayout splashContainer;
	private FrameLayout splashHolder;
	private TTAdNative adNative;
	private final SplashHandler handler;
	private String[] permissions;
	/**
	 * Set by any ad result (error, timeout or load), so a fallback message that is already queued
	 * does nothing.
	 */
	private boolean adHandled;
	/**
	 * Set in onStop; a later onResume reads it as a return to this screen and goes home.
	 */
	private boolean wasStopped;
	/**
	 * Makes sure the home screen is started and this activity finished once, whichever path gets
	 * there first.
	 */
	private boolean wentHome;

	public ToutiaoSplashActivity() {
		this.handler = new SplashHandler(this);
		this.permissions = new String[]{
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_toutiao_splash);
		this.splashContainer = this.findViewById(R.id.splash_container);
		this.splashHolder = this.findViewById(R.id.splash_holder);
		this.adNative = AdSdkManager.getInstance().createAdNative(this);
		// Fallback: go to the home screen if no ad result arrives within 3 seconds
		this.handler.sendEmptyMessageDelayed(1, 3000L);
		this.checkPermissions();
	}

	public void checkPermissions() {
		if (AndPermission.hasPermission(this, this.permissions)) {
			this.loadAd();
		} else {
			// The results come back through onRequestPermissionsResult, which hands them to this
			// activity as the PermissionListener.
			AndPermission.with(this).requestCode(100).permission(this.permissions).a();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	protected void onResume() {
		// The first onResume after onCreate sees false. Only a resume that follows onStop, such as
		// coming back after another screen covered this one, goes home, and it drops the pending
		// fallback message first.
		if (this.wasStopped) {
			this.handler.removeCallbacksAndMessages(null);
			this.goToHomeActivity();
		}

		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.wasStopped = true;
		Log.e("ToutiaoSplashActivity", "onStop");
	}

	private void loadAd() {
		// useFirstAdCode picks which of the two code ids the slot requests.
		String codeId = AppUtils.useFirstAdCode(this) ? "SPLASH_CODE_ID_A" : "SPLASH_CODE_ID_B";
		// The accepted image size is 1080 by 1920, a full portrait screen. The 3000 passed to
		// loadSplashAd below is a load timeout in milliseconds, the same length as the fallback
		// message.
		AdSlot adSlot = (new AdSlot.Builder()).setCodeId(codeId).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).build();
		this.adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
			@Override
			public void onError(int code, String message) {
				Log.d("ToutiaoSplashActivity", message);
				ToutiaoSplashActivity.this.adHandled = true;
				ToutiaoSplashActivity.this.logAdStatus(message);
				ToutiaoSplashActivity.this.goToHomeActivity();
			}

			@Override
			public void onTimeout() {
				ToutiaoSplashActivity.this.adHandled = true;
				ToutiaoSplashActivity.this.logAdStatus("开屏广告加载超时");
				ToutiaoSplashActivity.this.goToHomeActivity();
			}

			@Override
			public void onSplashAdLoad(TTSplashAd ad) {
				Log.d("ToutiaoSplashActivity", "开屏广告请求成功");
				ToutiaoSplashActivity.this.adHandled = true;
				// Cancels the 3-second fallback so it cannot close the activity while the ad is on
				// screen.
				ToutiaoSplashActivity.this.handler.removeCallbacksAndMessages(null);
				if (ad != null) {
					View view = ad.getSplashView();
					if (view != null) {
						// Hides the holder and swaps the container's contents for the ad's view.
						ToutiaoSplashActivity.this.splashHolder.setVisibility(View.INVISIBLE);
						ToutiaoSplashActivity.this.splashContainer.removeAllViews();
						ToutiaoSplashActivity.this.splashContainer.addView(view);
					} else {
						// An ad without a view goes straight home, but the listeners below are
						// still attached to it.
						ToutiaoSplashActivity.this.goToHomeActivity();
					}

					ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
						@Override
						public void onAdClicked(View view, int type) {
							Log.d("ToutiaoSplashActivity", "onAdClicked");
							ToutiaoSplashActivity.this.logAdStatus("开屏广告点击");
						}

						@Override
						public void onAdShow(View view, int type) {
							Log.d("ToutiaoSplashActivity", "onAdShow");
							ToutiaoSplashActivity.this.logAdStatus("开屏广告展示");
						}

						@Override
						public void onAdSkip() {
							Log.d("ToutiaoSplashActivity", "onAdSkip");
							ToutiaoSplashActivity.this.logAdStatus("开屏广告跳过");
							ToutiaoSplashActivity.this.goToHomeActivity();
						}

						@Override
						public void onAdTimeOver() {
							Log.d("ToutiaoSplashActivity", "onAdTimeOver");
							ToutiaoSplashActivity.this.logAdStatus("开屏广告倒计时结束");
							ToutiaoSplashActivity.this.goToHomeActivity();
						}
					});
					// A download listener is attached only when the ad's interaction type is 4.
					if (ad.getInteractionType() == 4) {
						ad.setDownloadListener(new TTAppDownloadListener() {
							// Lets the first progress callback log the downloading status once,
							// not on every update.
							boolean downloadStarted = false;

							@Override
							public void onIdle() {
							}

							@Override
							public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
								if (!this.downloadStarted) {
									ToutiaoSplashActivity.this.logAdStatus("下载中...");
									this.downloadStarted = true;
								}

							}

							@Override
							public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
								ToutiaoSplashActivity.this.logAdStatus("下载暂停...");
							}

							@Override
							public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
								ToutiaoSplashActivity.this.logAdStatus("下载失败...");
							}

							@Override
							public void onDownloadFinished(long totalBytes, String fileName, String appName) {

							}

							@Override
							public void onInstalled(String fileName, String appName) {

							}
						});
					}

				} else {
					ToutiaoSplashActivity.this.goToHomeActivity();
				}
			}
		}, 3000);
	}

	private void goToHomeActivity() {
		// Skip, time-over, error, timeout and the fallback message can each call this, so without
		// the guard HomeActivity could be started twice.
		if (this.wentHome) {
			return;
		}
		this.wentHome = true;
		this.startActivity(new Intent(this, HomeActivity.class));
		// Removes the ad view before the activity finishes.
		this.splashContainer.removeAllViews();
		this.finish();
		Log.e("ToutiaoSplashActivity", "goToMainActivity");
	}

	private void logAdStatus(String status) {
	}

	@Override
	public void handleMessage(Message msg) {
		// Only the fallback message (what 1) acts, and only if no ad result has arrived yet.
		if (msg.what == 1 && !this.adHandled) {
			this.logAdStatus("广告已超时，跳到主页面");
			this.goToHomeActivity();
		}

	}

	@Override
	public void a(int requestCode, List<String> grantPermissions) {
		this.loadAd();
	}

	@Override
	public void b(int requestCode, List<String> deniedPermissions) {
		this.loadAd();
	}
}
