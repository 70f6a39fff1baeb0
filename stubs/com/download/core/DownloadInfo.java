package com.download.core;

import android.database.Cursor;

/**
 * Stand-in for the download library's task row (see DownloadManager). Carries the obfuscated
 * twin's fields (com.d.a.c_2) too, filled alike.
 */
public class DownloadInfo extends com.d.a.c_2 {
    public static final int WAITING = 1, RUNNING = 2, FAILED = 3, PAUSED = 4, DELETED = 5, DONE = 6;

    public long id;
    public int status;
    public int control;
    public String packageName;
    public String versionName;
    public String iconUrl;
    public long totalSize;
    public long currentSize;
    public long finishTime;

    DownloadInfo(Cursor c) {
        id = c.getLong(c.getColumnIndexOrThrow("_id"));
        a = c.getString(c.getColumnIndexOrThrow("kind"));
        b = packageName = c.getString(c.getColumnIndexOrThrow("package"));
        this.c = c.getString(c.getColumnIndexOrThrow("name"));
        g = c.getString(c.getColumnIndexOrThrow("url"));
        h = iconUrl = c.getString(c.getColumnIndexOrThrow("icon_url"));
        j = c.getString(c.getColumnIndexOrThrow("dir"));
        path = c.getString(c.getColumnIndexOrThrow("path"));
        versionName = c.getString(c.getColumnIndexOrThrow("version_name"));
        n = status = c.getInt(c.getColumnIndexOrThrow("status"));
        control = c.getInt(c.getColumnIndexOrThrow("control"));
        totalSize = c.getLong(c.getColumnIndexOrThrow("total"));
        currentSize = c.getLong(c.getColumnIndexOrThrow("current"));
        finishTime = c.getLong(c.getColumnIndexOrThrow("finish_time"));
    }

    void setPath(String path) {
        this.path = path;
    }

    void setStatus(int status) {
        this.status = status;
        n = status;
    }

    public String getName() {
        return c;
    }

    /** percent done */
    public int getProgress() {
        return totalSize <= 0 ? 0 : (int) (currentSize * 100 / totalSize);
    }
}
