package com.jaldara.lib.newdownload;

import com.jaldara.lib.download.FileDownloadListener;

/**
 * One file download that can be started again after a stop, resuming where it was.
 */
public interface Downloader<T> {

	int getErrorCode();

	void start();

	void stop();

	void cancel();

	boolean isRunning();

	boolean isError();

	void setListener(FileDownloadListener<T> listener);

	void setUrl(String url);

	String getUrl();

	void setSavePath(String savePath);

	void setContentLength(long contentLength);

	long getContentLength();

	long getCurrrentLength();

	void setDriveType(int driveType);

	int getDriveType();

	void setDefaultUrl(String url);

	String getDefaultUrl();

	void setUpdateRate(long time);
}
