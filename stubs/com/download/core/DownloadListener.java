package com.download.core;

/** Stand-in for the download library's task listener (see DownloadManager); called on a worker thread. */
public interface DownloadListener {
    void onStateChanged(DownloadInfo info, int state);

    void onProgressChanged(DownloadInfo info, int state, int progress);

    /** completed: done (state 6); otherwise failed (3, with an error code) or deleted (5) */
    void onStatusChanged(DownloadInfo info, boolean completed, int state, int errorCode);
}
