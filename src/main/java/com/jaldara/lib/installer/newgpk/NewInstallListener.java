/*
 * Callbacks for installing one data item of type T, with boxed arguments; continueProcess is the
 * one call that returns an answer, and the others only report.
 */
package com.jaldara.lib.installer.newgpk;

import com.jaldara.lib.installer.gpk.domain.Mainifest;

/**
 * The steps of an install, on the main thread.
 */
public interface NewInstallListener<T> {

	void onProgress(Long progress, Long totalSize, Long currentItemSize, Long currentItemLoadedLength, T data);

	void onSuccess(T data, Boolean silent);

	void onError(Integer errorCode, Throwable throwable, T data);

	void onPrepare(Boolean verify, T data);

	void notifyData();

	void onLoadAttributes(T data, Mainifest manifest, String error);

	boolean continueProcess();

	void onCancel(T data);

	void onLaunchSystemInstall(T data);

	void onInstallApk(T data);
}
