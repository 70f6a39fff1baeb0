/*
 * Holds one download task together with the fields the download centre draws (group, install
 * status, state, progress, finish time and icon). It also acts as the library's listener for that
 * task, forwarding each callback to its own Listener with itself in place of the DownloadInfo. The
 * adapter reads and writes the public fields directly. The two comparators order the pending group
 * by task id and the done group by finish time.
 */
package com.fenrorio.gamebooster.module.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import com.download.core.DownloadInfo;
import com.download.core.DownloadListener;

import java.io.File;
import java.util.Comparator;

/**
 * A row of the download centre: the task, what the row shows, and the library's callbacks passed
 * on as the row's.
 */
public class DownloadTaskItem implements DownloadListener {
    public final DownloadInfo info;
    private final Listener listener;
    public String sizeText;
    public String versionText;
    /** 1 pending, 2 done */
    public int group;
    /** 1 not installed, 3 installed */
    public int status;
    /** the download's state (DownloadInfo's) */
    public int state;
    public int progress;
    public long finishTime;
    public Drawable icon;
    public String installedVersion;

    public DownloadTaskItem(Context context, DownloadInfo info, Listener listener) {
        this.info = info;
        this.listener = listener;
        // State, progress and finish time are copies taken at construction; later changes arrive
        // only through the callbacks.
        state = info.status;
        progress = info.getProgress();
        finishTime = info.finishTime;
    }

    /** The icon of the downloaded APK. */
    public void loadDisplayInfo(Context context) {
        // Without the downloaded file there is no archive to read, so icon stays null.
        if (info.a() == null || !new File(info.a()).exists()) {
            return;
        }
        PackageInfo pkg = context.getPackageManager().getPackageArchiveInfo(info.a(), 0);
        if (pkg != null && pkg.applicationInfo != null) {
            // getPackageArchiveInfo leaves these paths unset, and loadIcon needs them to read
            // resources from the archive file.
            pkg.applicationInfo.sourceDir = info.a();
            pkg.applicationInfo.publicSourceDir = info.a();
            icon = pkg.applicationInfo.loadIcon(context.getPackageManager());
        }
    }

    @Override
    public void onStateChanged(DownloadInfo info, int state) {
        // Passes this item rather than the library's DownloadInfo, so the listener knows which row
        // changed.
        listener.onStateChanged(this, state);
    }

    @Override
    public void onProgressChanged(DownloadInfo info, int state, int progress) {
        listener.onProgressChanged(this, state, progress);
    }

    @Override
    public void onStatusChanged(DownloadInfo info, boolean completed, int state, int errorCode) {
        listener.onStatusChanged(this, completed, state, errorCode);
    }

    public interface Listener {
        void onStateChanged(DownloadTaskItem task, int state);

        void onProgressChanged(DownloadTaskItem task, int state, int progress);

        void onStatusChanged(DownloadTaskItem task, boolean completed, int state, int errorCode);
    }

    /** oldest task first */
    public static class PendingComparator implements Comparator<DownloadTaskItem> {
        @Override
        public int compare(DownloadTaskItem a, DownloadTaskItem b) {
            // Long.compare avoids the overflow that subtracting ids could cause.
            return Long.compare(a.info.id, b.info.id);
        }
    }

    /** last finished first */
    public static class DoneComparator implements Comparator<DownloadTaskItem> {
        @Override
        public int compare(DownloadTaskItem a, DownloadTaskItem b) {
            // The arguments are swapped to get descending order: a finish time of 200 sorts before
            // 100.
            return Long.compare(b.finishTime, a.finishTime);
        }
    }
}
