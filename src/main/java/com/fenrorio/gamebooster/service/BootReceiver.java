/*
 * At boot, if the saved root setting is on, it asks RootUtils for root again and saves the
 * outcome. The two-argument callback sets the setting to true and the one-argument callback sets
 * it to false.
 */
package com.fenrorio.gamebooster.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.a.a.d;
import com.fenrorio.gamebooster.util.AppSettings;
import com.fenrorio.gamebooster.util.RootUtils;

public class BootReceiver extends BroadcastReceiver {
  @Override
public void onReceive(final Context context, Intent intent) {
      if (AppSettings.isRootEnabled(context)) {
          // 开机后重新获取root权限，并记录结果
          RootUtils.requestRoot(context, new com.a.a.b_2.a_2() {
				@Override
				public void a(int errorCode, d rootResult) {
					AppSettings.setRootEnabled(context, true);
				}
				
				@Override
				public void a(int errorCode) {
					AppSettings.setRootEnabled(context, false);
				}
			});
      }
  }
}
