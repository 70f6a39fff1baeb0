package com.elvaren.gamehelper.config;

import android.content.Context;

import com.jaldara.lib.config.Config;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The game helper's download settings: two downloads at once, the CPU kept awake while they run,
 * packages kept after their install.
 */
public class MzwDownloadConfig implements Config {

	private final Map<String, Object> defaults = new HashMap<String, Object>();

	public MzwDownloadConfig(Context context, MzwConfig config) {
		defaults.put(ConfigConstants.SETTINGS_DOWNLOAD_LIMIT.getKey(), 2);
		defaults.put(ConfigConstants.SETTINGS_DOWNLOAD_WAKELOCK.getKey(), Boolean.TRUE);
		defaults.put(ConfigConstants.SETTINGS_INSTALL_AUTODELETE.getKey(), Boolean.FALSE);
	}

	@Override
	public Map<String, Object> getDefaults() {
		return defaults;
	}
}
