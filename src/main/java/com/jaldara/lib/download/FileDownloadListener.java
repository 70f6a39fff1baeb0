package com.jaldara.lib.download;

/**
 * Events of one download. The onXxx calls come on the main thread; the onXxxPrepare calls, the
 * content length and the loaded url come at once on the thread that causes them.
 */
public interface FileDownloadListener<T> {

	void onStarting(T data);

	void onStarted(T data);

	void onStoping(T data);

	void onStoped(T data);

	void onCanceling(T data);

	void onCanceled(T data);

	void onProgress(long progress, long len, T data);

	void onError(int errorCode, int networkStatus, String remark, T data);

	void onComplete(T data);

	void onDriveChange(T data);

	void onProgressPrepare(long progress, long len, T data);

	void onStopPrepare(T data);

	void onCancelPrepare(T data);

	void onErrorPrepare(T data);

	void onCompletePrepare(T data);

	void onLoadContentLength(long len, T data);

	void onUrlLoaded(T data, String url);
}
