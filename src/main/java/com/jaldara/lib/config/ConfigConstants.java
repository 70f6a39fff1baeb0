/*
 * Each constant's key is its name in lower case, e.g. SETTINGS_DOWNLOAD_LIMIT gives
 * "settings_download_limit", and it carries the value used until one is saved.
 */
package com.jaldara.lib.config;

import android.os.Environment;

/**
 * The setting keys and the values they have until one is saved.
 */
public enum ConfigConstants {
	SETTINGS_DOWNLOAD_ON_WIFI(Boolean.FALSE),
	SETTINGS_DOWNLOAD_PLAYAUDIO(Boolean.TRUE),
	SETTINGS_EXTERNAL_MOUNT(Boolean.FALSE),
	SETTINGS_SILENTINSTALL(Boolean.FALSE),
	SETTINGS_INSTALL_AUTODELETE(Boolean.FALSE),
	SETTINGS_DOWNLOAD_WAKELOCK(Boolean.FALSE),
	SETTINGS_DOWNLOAD_LIMIT(Integer.valueOf(1)),
	/**
	 * Null is passed because getDefault computes the path at each call, so it follows the current
	 * external storage root.
	 */
	SETTINGS_PATH_DOWNLOAD(null) {
		@Override
		public Object getDefault() {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/elvaren/downloads";
		}
	};

	private final Object defaultValue;

	ConfigConstants(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getKey() {
		return name().toLowerCase();
	}

	public Object getDefault() {
		return defaultValue;
	}
}
