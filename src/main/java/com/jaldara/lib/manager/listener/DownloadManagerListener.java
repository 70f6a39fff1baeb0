package com.jaldara.lib.manager.listener;

/**
 * Told whether the download records could be read at init.
 */
public interface DownloadManagerListener {

	void onDatabaseInited();

	void onDatabaseInitedError();
}
