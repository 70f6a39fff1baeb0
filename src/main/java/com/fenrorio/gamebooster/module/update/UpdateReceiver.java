/*
 * Listens for the app's ACTION_UPDATE broadcast and runs UpdateManager's checkUpdate on a new
 * thread, so the check does not run on the receiver's thread; other actions are ignored.
 */
package com.fenrorio.gamebooster.module.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenrorio.gamebooster.base.AppConstants;

/**
 * 接收自定义广播，在后台线程中处理更新
 */
public class UpdateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		if (AppConstants.ACTION_UPDATE.equals(action)) {
			new Thread(){

				@Override
				public void run() {
					UpdateManager.getInstance(context).checkUpdate();
				}
				
			}.start();
		}
	}
}
