package com.jaldara.lib.manager.checker;

import android.content.Context;

import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.utils.GeneralUtils;

/**
 * With the wifi-only setting on, a download starts only on a wifi network.
 */
public class DownloadCheckerImpl implements DownloadChecker {

	@Override
	public boolean check(Context context, GameItem item) {
		boolean onlyWifi = (Boolean) MzwConfig.getInstance().getValue(ConfigConstants.SETTINGS_DOWNLOAD_ON_WIFI.getKey());
		return !onlyWifi || GeneralUtils.isWifiEnable(context);
	}
}
