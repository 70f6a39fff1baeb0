package com.fenrorio.gamebooster.module.download;

import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

import com.download.core.DownloadInfo;
import com.download.core.DownloadListener;

/**
 * Follows a tool's download for the grid that shows it: each change redraws the grid (on the main
 * thread).
 */
public class DownloadListener2 implements DownloadListener {
    private final BaseAdapter adapter;
    private final Handler main = new Handler(Looper.getMainLooper());

    public DownloadListener2(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    private void refresh() {
        main.post(adapter::notifyDataSetChanged);
    }

    @Override
    public void onStateChanged(DownloadInfo info, int state) {
        refresh();
    }

    @Override
    public void onProgressChanged(DownloadInfo info, int state, int progress) {
        refresh();
    }

    @Override
    public void onStatusChanged(DownloadInfo info, boolean completed, int state, int errorCode) {
        refresh();
    }
}
