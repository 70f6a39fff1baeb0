package com.jaldara.lib.manager.listener;

import com.jaldara.lib.manager.ManagerBean;

/**
 * What the download manager tells its screens, on the main thread. The status codes are those of
 * the downloader: -1 starting, -2 started, -3 stopping, -4 stopped, -5 canceling, -6 canceled,
 * -9 complete.
 */
public interface DownloadWraperListener {

	void onChangeStatus(int stateCode, ManagerBean item);

	void onProgress(ManagerBean item, long progress, long len, String speed, String percent);

	void onUrlLoaded(ManagerBean bean);

	void onError(long downloadLen, int errorCode, int networkStatus, ManagerBean bean);

	void onDataChanged();

	void onDriveChanged(ManagerBean bean);
}
