package com.download.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the download library (no registry serves it; com.d.a.* is its obfuscated twin).
 * Tasks are rows of the app's {@link DownloadProviderBase}; each runs on a worker thread as an HTTP
 * GET into FOLDER/PACKAGE.apk (HttpURLConnection, so the JVM proxy settings apply). A paused task
 * starts over when it is enqueued again.
 */
public class DownloadManager extends com.d.a.d {
    private final Context context;
    private final Uri uri;
    private final ExecutorService workers;
    private final Map<Long, DownloadListener> listeners = new ConcurrentHashMap<>();
    private final Map<Long, Boolean> running = new ConcurrentHashMap<>();

    public DownloadManager(Context context, DownloadProviderBase provider) {
        this.context = context.getApplicationContext();
        uri = Uri.parse("content://" + provider.getReceiverProviderName() + "/" + DownloadProviderBase.TABLE);
        DownloadProfile profile = provider.getDownloadProfile();
        workers = Executors.newFixedThreadPool(profile != null ? profile.maxRunning : new DownloadProfile().maxRunning);
    }

    public List<DownloadInfo> getAllDownloads() {
        return query(null, null);
    }

    public void registerListener(DownloadInfo info, DownloadListener listener) {
        listeners.put(info.id, listener);
    }

    /** Drops the task's listener if it is still that one. */
    public void unregisterListener(DownloadInfo info, DownloadListener listener) {
        listeners.remove(info.id, listener);
    }

    @Override
    public com.d.a.c_2 c(String kind, String packageName) {
        List<DownloadInfo> found = query("kind = ? AND package = ?", new String[]{kind, packageName});
        return found.isEmpty() ? null : found.get(0);
    }

    /** Starts the request, or its stored task again when there is one; returns the task. */
    public DownloadInfo enqueue(com.d.a.b_2 request, DownloadListener listener) {
        DownloadInfo info = (DownloadInfo) c(request.a, request.b);
        if (info == null) {
            ContentValues values = new ContentValues();
            values.put("kind", request.a);
            values.put("package", request.b);
            values.put("name", request.c);
            values.put("url", request.g);
            values.put("icon_url", request.h);
            values.put("dir", request.j);
            values.put("status", DownloadInfo.WAITING);
            context.getContentResolver().insert(uri, values);
            info = (DownloadInfo) c(request.a, request.b);
        } else if (running.containsKey(info.id)) {
            return info;
        }
        if (listener != null) {
            listeners.put(info.id, listener);
        }
        setState(info, DownloadInfo.WAITING);
        running.put(info.id, Boolean.TRUE);
        final DownloadInfo task = info;
        workers.execute(() -> run(task));
        return info;
    }

    /** pause */
    @Override
    public void b(com.d.a.c_2 task) {
        DownloadInfo info = (DownloadInfo) task;
        if (running.replace(info.id, Boolean.FALSE) == null) {
            setState(info, DownloadInfo.PAUSED);
        }
    }

    public void delete(DownloadInfo info) {
        running.replace(info.id, Boolean.FALSE);
        context.getContentResolver().delete(uri, "_id = ?", new String[]{String.valueOf(info.id)});
        if (info.a() != null) {
            new File(info.a()).delete();
        }
        DownloadListener listener = listeners.remove(info.id);
        info.setStatus(DownloadInfo.DELETED);
        if (listener != null) {
            listener.onStatusChanged(info, false, DownloadInfo.DELETED, 0);
        }
    }

    private void run(DownloadInfo info) {
        File dir = new File(info.j == null ? "download" : info.j);
        if (!dir.isAbsolute()) {
            dir = new File(context.getFilesDir(), dir.getPath());
        }
        File file = new File(dir, info.packageName + ".apk");
        info.setPath(file.getPath());
        try {
            setState(info, DownloadInfo.RUNNING);
            dir.mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(info.g).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            info.totalSize = conn.getContentLengthLong();
            info.currentSize = 0;
            int lastProgress = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[16 * 1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    if (running.get(info.id) != Boolean.TRUE) {
                        running.remove(info.id);
                        if (info.status != DownloadInfo.DELETED) {
                            setState(info, DownloadInfo.PAUSED);
                        }
                        return;
                    }
                    out.write(buf, 0, n);
                    info.currentSize += n;
                    if (info.getProgress() != lastProgress) {
                        lastProgress = info.getProgress();
                        save(info);
                        DownloadListener listener = listeners.get(info.id);
                        if (listener != null) {
                            listener.onProgressChanged(info, DownloadInfo.RUNNING, lastProgress);
                        }
                    }
                }
            }
            info.totalSize = info.currentSize;
            PackageInfo pkg = context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
            info.versionName = pkg != null ? pkg.versionName : null;
            info.finishTime = System.currentTimeMillis();
            finish(info, DownloadInfo.DONE, 0);
        } catch (IOException | RuntimeException e) {
            finish(info, DownloadInfo.FAILED, e instanceof IOException ? 1 : 2);
        }
    }

    private void finish(DownloadInfo info, int state, int errorCode) {
        running.remove(info.id);
        info.setStatus(state);
        save(info);
        DownloadListener listener = listeners.get(info.id);
        if (listener != null) {
            listener.onStatusChanged(info, state == DownloadInfo.DONE, state, errorCode);
        }
    }

    private void setState(DownloadInfo info, int state) {
        info.setStatus(state);
        save(info);
        DownloadListener listener = listeners.get(info.id);
        if (listener != null) {
            listener.onStateChanged(info, state);
        }
    }

    private void save(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("status", info.status);
        values.put("path", info.a());
        values.put("version_name", info.versionName);
        values.put("total", info.totalSize);
        values.put("current", info.currentSize);
        values.put("finish_time", info.finishTime);
        context.getContentResolver().update(uri, values, "_id = ?", new String[]{String.valueOf(info.id)});
    }

    private List<DownloadInfo> query(String selection, String[] args) {
        List<DownloadInfo> list = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        try (Cursor c = resolver.query(uri, null, selection, args, "_id")) {
            while (c != null && c.moveToNext()) {
                list.add(new DownloadInfo(c));
            }
        }
        return list;
    }
}
