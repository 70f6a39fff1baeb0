package com.igexin.download;

import android.content.ContentUris;
import android.content.ContentValues;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the Getui push SDK's download thread: an HTTP GET of the row's uri into its file
 * (_data; files/download/ID when none), HttpURLConnection so the JVM proxy settings apply. Progress
 * and the end state are written to the row: 200 done, the HTTP status when the server refused, 193
 * when paused (control 1) or after a network error (495 after the third), 490 when the row was
 * removed meanwhile (the file is deleted then).
 */
class g extends Thread {
    private static final int MAX_FAILURES = 3;
    private final DownloadService service;
    private final DownloadInfo info;

    g(DownloadService service, DownloadInfo info) {
        super("Download-" + info.mId);
        this.service = service;
        this.info = info;
    }

    @Override
    public void run() {
        File file = info.mFileName != null ? new File(info.mFileName)
                : new File(service.getFilesDir(), "download/" + info.mId);
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        int status = 200;
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(info.mUri).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            if (info.mUserAgent != null) {
                conn.setRequestProperty("User-Agent", info.mUserAgent);
            }
            if (info.mCookies != null) {
                conn.setRequestProperty("Cookie", info.mCookies);
            }
            if (info.mReferer != null) {
                conn.setRequestProperty("Referer", info.mReferer);
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                status = code >= 400 && code < 600 ? code : 494;
            } else {
                info.mTotalBytes = conn.getContentLength();
                values.put("total_bytes", info.mTotalBytes);
                values.put("etag", conn.getHeaderField("ETag"));
                if (info.mMimeType == null) {
                    values.put("mimetype", conn.getContentType());
                }
                update(values);
                values.clear();
                int written = 0;
                int lastSaved = 0;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[16 * 1024];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        if (info.mStatus == 490 || info.mControl == 1) {
                            status = info.mStatus == 490 ? 490 : 193;
                            break;
                        }
                        out.write(buf, 0, n);
                        written += n;
                        if (written - lastSaved >= 64 * 1024) {
                            lastSaved = written;
                            values.put("current_bytes", written);
                            update(values);
                        }
                    }
                }
                values.put("current_bytes", written);
            }
        } catch (IOException e) {
            info.mNumFailed++;
            status = info.mNumFailed < MAX_FAILURES ? 193 : 495;
        }
        info.mStatus = status;
        info.mHasActiveThread = false;
        if (status == 490 || Downloads.isStatusCompleted(status) && !Downloads.isStatusSuccess(status)) {
            file.delete();
        }
        if (status != 490) {
            values.put("status", status);
            values.put("numfailed", info.mNumFailed);
            values.put("lastmod", System.currentTimeMillis());
            update(values);
        }
    }

    private void update(ContentValues values) {
        service.getContentResolver().update(ContentUris.withAppendedId(Downloads.a, info.mId), values, null, null);
    }
}
