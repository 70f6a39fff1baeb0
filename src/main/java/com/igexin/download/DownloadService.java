/*
 * Keeps downloads, an in-memory list of DownloadInfo entries that mirrors rows of the provider at
 * Downloads.a, and decides when each entry may run. loadDownload builds and inserts an entry from
 * a cursor row, updateDownload refreshes one in place, and removeDownload drops one by index. The
 * load and update paths then check the network flags, the "wifi" marker and readiness, and either
 * start a g for the entry with status 192 or mark it 190. The running limit comes from
 * hasFreeSlot, which counts provider rows with status 192, so a new status is written to the
 * provider before the next entry is checked. onCreate builds the list and registers observer d on
 * Downloads.a; onStart calls startDispatcher, which creates and starts f once.
 */
package com.igexin.download;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class DownloadService extends Service {

    static boolean sStarted = false;
    /**
     * Entries are addressed by index. loadDownload inserts and removeDownload removes at that
     * index, shifting every later entry, so callers must keep cursor position and list index in
     * step.
     */
    ArrayList<DownloadInfo> downloads;    // list of downloads
    Object mMediaScanner;
    private d observer;        // database observer
    f mDispatcher;        // download dispatcher
    boolean mDispatcherStarted;    // true if download dispatcher has started
    /**
     * Scratch buffers kept between getCachedString calls so each read does not allocate a new char
     * array; being shared instance state, those calls must not overlap.
     */
    CharArrayBuffer mCopyBuffer;
    CharArrayBuffer mCompareBuffer;
    boolean mPaused;
    e mMonitor;

    /**
     * Returns how long the entry at the given index should wait before it
     * may start, 0 if it may start now, or -1 if it is completed.
     */
    private long getRetryDelay(int index, long now) {
        DownloadInfo entry = downloads.get(index);
        long delay = 0;

        if (Downloads.isStatusCompleted(entry.mStatus)) {
            // do nothing: don't schedule it
            delay = -1;
        } else if (entry.mStatus != 193) {
            // no delay
        } else if (entry.mNumFailed == 0) {
            // no failures yet: no delay
        } else {
            long restTime = entry.restartTime();
            if (restTime <= now) {
                delay = 0;
            } else {
                delay = restTime - now;
            }
        }

        return delay;
    }

    /**
     * Retrieves the value of the string column with the requested columnId,
     * first checking to see if the current value is in the given oldValue buffer.
     * This is an optimization: if the current buffer matches the old buffer, we don't
     * need to create a new String, we can just reuse the old one.  We only reread the
     * value from the cursor if we know that it is different.
     *
     * @param oldValue the old buffer to check
     * @param columnId the ID of the column to read
     * @return the current String for the columnId, reusing the old one if possible.
     */
    private String getCachedString(
            String oldValue, Cursor cursor, String columnId) {
        int columnIndex = cursor.getColumnIndexOrThrow(columnId);
        String newValue;
        // With no previous value there is nothing to compare against, so the column is read as a
        // fresh String.
        if (oldValue == null) {
            newValue = cursor.getString(columnIndex);
        } else {
            if (mCopyBuffer == null) {
                // Allocated once with room for 128 chars and then kept. Copying into it lets a
                // value be compared without building a String first.
                mCopyBuffer = new CharArrayBuffer(128);
            }
            cursor.copyStringToBuffer(columnIndex, mCopyBuffer);
            int length = mCopyBuffer.sizeCopied;
            // A length mismatch already proves the value changed, so the new String is read
            // straight from the cursor.
            if (length != oldValue.length()) {
                newValue = cursor.getString(columnIndex);
            } else {
                if (mCompareBuffer == null || mCompareBuffer.sizeCopied < length) {
                    mCompareBuffer = new CharArrayBuffer(length);
                }
                char[] oldArray = mCompareBuffer.data;
                char[] newArray = mCopyBuffer.data;
                oldValue.getChars(0, length, oldArray, 0);
                // Compares from the last character backwards and stops at the first mismatch; i
                // reaches -1 only when every character matches. Example: old "abc" against "abc"
                // runs i = 2, 1, 0 to -1 and returns the same old instance, while "abd" stops at i
                // = 2 and builds a new String from the copied chars.
                int i = length - 1;
                for (; i >= 0; --i) {
                    if (oldArray[i] != newArray[i]) break;
                }
                if (i < 0) {
                    newValue = oldValue;
                } else {
                    newValue = new String(newArray, 0, length);
                }
            }
        }
        return newValue;
    }

    /**
     * Runs on every onStart. The flag is set each time, but f is created and started only once per
     * service instance, and the lock keeps two concurrent callers from both creating one.
     */
    final void startDispatcher() {
        // Mark the dispatcher as started and create it if needed
        synchronized (this) {
            mDispatcherStarted = true;
            if (mDispatcher == null) {
                mDispatcher = new f(this);
                mDispatcher.start();
            }
        }
    }

    final void loadDownload(Cursor cursor, int index,
                            boolean online, boolean roaming,
                            long time) {

        int statusColumn = cursor.getColumnIndexOrThrow(
                "status");
        int failedColumn = cursor.getColumnIndexOrThrow(
                "numfailed");
        int methodColumn = cursor.getColumnIndexOrThrow(
                "method");
        // method is split below into its low 28 bits and the bits above, the same split
        // updateDownload applies.
        int method = cursor.getInt(methodColumn);
        int noIntegrityColumn = cursor.getColumnIndexOrThrow(
                "no_integrity");
        boolean noIntegrity = cursor.getInt(noIntegrityColumn) == 1;

        // Regenerate the download info
        DownloadInfo entry = new DownloadInfo(
                cursor.getInt(cursor.getColumnIndexOrThrow(
                        "_id")),
                cursor.getString(cursor.getColumnIndexOrThrow(
                        "uri")),
                noIntegrity,
                cursor.getString(cursor.getColumnIndexOrThrow(
                        "hint")),
                cursor.getString(cursor.getColumnIndexOrThrow(
                        "_data")),
                cursor.getString(cursor.getColumnIndexOrThrow(
                        "mimetype")),
                cursor.getInt(cursor.getColumnIndexOrThrow(
                        "destination")),
                cursor.getInt(cursor.getColumnIndexOrThrow(
                        "visibility")),
                cursor.getInt(cursor.getColumnIndexOrThrow(
                        "control")),
                cursor.getInt(statusColumn),
                cursor.getInt(failedColumn),
                method & 0xFFFFFFF,
                method >> 28,
                cursor.getLong(cursor.getColumnIndexOrThrow(
                        "lastmod")),
                cursor.getLong(cursor.getColumnIndexOrThrow(
                        "createmod")),
                cursor.getString(cursor.getColumnIndexOrThrow(
                        "extras")),
                cursor.getString(cursor.getColumnIndexOrThrow(
                        "cookiedata")),
                cursor.getString(cursor.getColumnIndexOrThrow(
                        "useragent")),
                cursor.getString(cursor.getColumnIndexOrThrow(
                        "referer")),
                cursor.getInt(cursor.getColumnIndexOrThrow(
                        "total_bytes")),
                cursor.getInt(cursor.getColumnIndexOrThrow(
                        "current_bytes")),
                cursor.getString(cursor.getColumnIndexOrThrow(
                        "etag")),
                cursor.getString(cursor.getColumnIndexOrThrow(
                        "data_1")),
                cursor.getString(cursor.getColumnIndexOrThrow(
                        "data_2")),
                cursor.getString(cursor.getColumnIndexOrThrow(
                        "data_3")),
                cursor.getString(cursor.getColumnIndexOrThrow(
                        "data_4")),
                cursor.getString(cursor.getColumnIndexOrThrow(
                        "data_5")),
                cursor.getString(cursor.getColumnIndexOrThrow(
                        "data_6")),
                cursor.getString(cursor.getColumnIndexOrThrow(
                        "data_7")),
                cursor.getString(cursor.getColumnIndexOrThrow(
                        "data_8")),
                cursor.getString(cursor.getColumnIndexOrThrow(
                        "data_9")),
                cursor.getLong(cursor.getColumnIndexOrThrow(
                        "data_10")),
                cursor.getInt(cursor.getColumnIndexOrThrow(
                        "iswebicon")),
                cursor.getInt(cursor.getColumnIndexOrThrow(
                        "scanned")) == 1);

        // The entry is added before any scheduling check, so it stays in the list even when the
        // checks below return early.
        downloads.add(index, entry);

        // When canUseNetwork rejects the online and roaming flags, or mData9 is "wifi" and
        // h.b(this) returns false, the entry keeps its stored status and nothing starts. Otherwise
        // only entries for which isReadyToStart(time) holds reach the slot check.
        if (!entry.canUseNetwork(online, roaming)) {
            return;
        } else if ("wifi".equals(entry.mData9) && !h.b(DownloadService.this)) {
            return;
        }
        // check if the entry is ready to be scheduled, and schedule it if so
        if (entry.isReadyToStart(time)) {
            // If there is an available slot we should start the thread
            if (hasFreeSlot(SdkDownLoader.a)) {
                // An entry that already has a thread is left alone. Status 192 is written to the
                // provider before the worker starts, so the next hasFreeSlot count already
                // includes this entry.
                if (!entry.mHasActiveThread) {
                    if (entry.mStatus != 192) {
                        entry.mStatus = 192;
                        ContentValues values = new ContentValues();
                        values.put("status", entry.mStatus);

                        Uri downloadUri = ContentUris.withAppendedId(
                                Downloads.a,
                                entry.mId
                        );
                        getContentResolver().update(downloadUri, values, null, null);
                    }

                    g downloader = new g(this, entry);
                    // The flag is set before start() so it is already true once the new thread is
                    // running.
                    entry.mHasActiveThread = true;
                    downloader.start();
                    entry.mNotice = false;
                }
            } else {
                // If there is no slot then put the task in the queue
                if (entry.mStatus != 190) {
                    // With no free slot the entry is marked 190, and the provider is updated only
                    // when the status actually changes, so repeated passes over a waiting entry do
                    // not rewrite its row.
                    entry.mStatus = 190;
                    ContentValues values = new ContentValues();
                    values.put("status", entry.mStatus);
                    Uri downloadUri = ContentUris.withAppendedId(
                            Downloads.a,
                            entry.mId
                    );
                    getContentResolver().update(downloadUri, values, null, null);
                }
            }
        }
    }

    /**
     * Counts provider rows whose status is 192 and compares the count with maxRunning: with
     * maxRunning 2 and one such row, 1 < 2 gives a free slot. A null cursor counts as no free
     * slot, so the entry is queued instead.
     */
    private boolean hasFreeSlot(int maxRunning) {
        Cursor c = getContentResolver().query(Downloads.a,
                new String[]{"_id"},
                "status == '192'", null, null);
        boolean hasFreeSlot = false;
        if (c != null) {
            hasFreeSlot = c.getCount() < maxRunning;
            c.close();
        }
        return hasFreeSlot;
    }

    private boolean scanDownloadedFile(Cursor cursor, int index) {
        DownloadInfo info = downloads.get(index);
        synchronized (this) {
            Object mediaScanner = mMediaScanner;
            if (mediaScanner != null) {
                try {
                    Class<?> clazz = mediaScanner.getClass();
                    Method method = clazz.getMethod("scanFile", String.class, String.class);
                    method.invoke(mediaScanner, info.mFileName, info.mMimeType);
                    info.mMediaScanned = true;
                    if (cursor != null) {
                        ContentValues values = new ContentValues();
                        values.put("scanned", 1);
                        Uri downloadUri = ContentUris.withAppendedId(
                                Downloads.a,
                                cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                        getContentResolver().update(downloadUri, values, null, null);
                    }
                    return true;
                } catch (Exception ignored) {
                    return false;
                }
            }
            return false;
        }
    }

    private boolean canScanMimeType(String mimeType) {
        return true;
    }

    /**
     * Removes the local copy of the info about a download.
     */
    final void removeDownload(int index) {
        DownloadInfo info = downloads.get(index);
        if (info.mStatus == 192) {
            // a running download is only marked as cancelled
            info.mStatus = 490;
        } else if (info.mDestination != 0 &&
                info.mFileName != null) {
            // Other entries with a destination other than 0 and a file name get their file
            // deleted, without checking the result. A 192 entry keeps its file, and its status
            // change touches only the in-memory object, not the provider.
            new File(info.mFileName).delete();
        }
        // Removal happens in every case and shifts later indices down by one.
        downloads.remove(index);
    }

    /**
     * Updates the local copy of the info about a download.
     */
    final void updateDownload(
            Cursor cursor, int index,
            boolean online, boolean roaming, long now) {
        // Refreshes the entry in place from the cursor row. String columns go through
        // getCachedString, so unchanged values keep their String instances. The data_1 to data_10,
        // iswebicon and scanned columns are not reread and keep their earlier values.
        DownloadInfo info = downloads.get(index);
        int statusColumn = cursor.getColumnIndexOrThrow("status");
        int failedColumn = cursor.getColumnIndexOrThrow("numfailed");
        info.mId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        info.mUri = getCachedString(info.mUri, cursor, "uri");
        info.mNoIntegrity = cursor.getInt(cursor.getColumnIndexOrThrow("no_integrity")) == 1;
        info.mHint = getCachedString(info.mHint, cursor, "hint");
        info.mFileName = getCachedString(info.mFileName, cursor, "_data");
        info.mMimeType = getCachedString(info.mMimeType, cursor, "mimetype");
        info.mDestination = cursor.getInt(cursor.getColumnIndexOrThrow("destination"));
        info.mVisibility = cursor.getInt(cursor.getColumnIndexOrThrow("visibility"));
        // mControl is written while holding the entry's monitor, so code that reads it under the
        // same lock sees the new value.
        synchronized (info) {
            info.mControl = cursor.getInt(cursor.getColumnIndexOrThrow("control"));
        }
        info.mStatus = cursor.getInt(statusColumn);
        info.mNumFailed = cursor.getInt(failedColumn);
        int method = cursor.getInt(cursor.getColumnIndexOrThrow("method"));
        // The method column packs two values: the low 28 bits (mask 0xFFFFFFF) become mRetryAfter
        // and the bits above become mRedirectCount. For 0x3000001E that gives 30 and 3. Because >>
        // is a signed shift, a negative column value yields a negative redirect count.
        info.mRetryAfter = method & 0xFFFFFFF;
        info.mRedirectCount = method >> 28;
        info.mLastMod = cursor.getLong(cursor.getColumnIndexOrThrow("lastmod"));
        info.mCreateMod = cursor.getLong(cursor.getColumnIndexOrThrow("createmod"));
        info.mCookies = getCachedString(info.mCookies, cursor, "cookiedata");
        info.mExtras = getCachedString(info.mExtras, cursor, "extras");
        info.mUserAgent = getCachedString(info.mUserAgent, cursor, "useragent");
        info.mReferer = getCachedString(info.mReferer, cursor, "referer");
        info.mTotalBytes = cursor.getInt(cursor.getColumnIndexOrThrow("total_bytes"));
        info.mCurrentBytes = cursor.getInt(cursor.getColumnIndexOrThrow("current_bytes"));
        info.mETag = getCachedString(info.mETag, cursor, "etag");
        if (!info.canUseNetwork(online, roaming)) {
            return;
        }
        // Proceeds unless mData9 is "wifi" and h.b(this) returns false, the same gate loadDownload
        // applies. Readiness here is judged by isReadyToRestart rather than isReadyToStart.
        if (!"wifi".equals(info.mData9) || h.b(this)) {
            if (info.isReadyToRestart(now)) {
                // If there is an available slot we should start the thread
                if (hasFreeSlot(SdkDownLoader.a)) {
                    if (!info.mHasActiveThread) {
                        // Unlike loadDownload, status 192 is written every time a thread is
                        // started here, even when the stored status already is 192.
                        info.mStatus = 192;
                        ContentValues values = new ContentValues();
                        values.put("status", info.mStatus);
                        Uri downloadUri = ContentUris.withAppendedId(
                                Downloads.a,
                                info.mId);
                        getContentResolver().update(downloadUri, values, null, null);
                        g downloader = new g(this, info);
                        info.mHasActiveThread = true;
                        downloader.start();
                        info.mNotice = false;
                    }
                } else {
                    if (info.mStatus != 190) {
                        info.mStatus = 190;
                        ContentValues values = new ContentValues();
                        values.put("status", info.mStatus);
                        Uri downloadUri = ContentUris.withAppendedId(
                                Downloads.a,
                                info.mId
                        );
                        getContentResolver().update(downloadUri, values, null, null);
                    }
                }
            }
        }
    }

    final boolean hasMediaScanner() {
        return mMediaScanner != null;
    }

    final boolean hasCompletionNotice(int idx) {
        return downloads.get(idx).hasCompletionNotification();
    }

    final boolean needsMediaScan(int idx) {
        DownloadInfo info = downloads.get(idx);
        // True only for an entry not yet scanned, with destination 0 and a status that
        // Downloads.isStatusSuccess accepts. canScanMimeType accepts every type, so the MIME type
        // never rules an entry out.
        if (info.mMediaScanned ||
                info.mDestination != 0 ||
                !Downloads.isStatusSuccess(info.mStatus) ||
                !canScanMimeType(info.mMimeType)) {
            return false;
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service works only through start requests; any attempt to bind throws.
        throw new UnsupportedOperationException("Cannot bind to Download Manager Service");
    }

    @Override
    public void onCreate() {

        // Initialize the super class
        super.onCreate();

        // Create the list of downloads
        try {
            // Tries com.google.android.collect.Lists.newArrayList by reflection and falls back to
            // a plain empty ArrayList on any failure, such as the class being absent.
            downloads = (ArrayList<DownloadInfo>) Class.forName("com.google.android.collect.Lists").getMethod("newArrayList").invoke(null);
        } catch (Exception ignored) {
            downloads = new ArrayList<DownloadInfo>();
        }

        // Initialize the download service database observer
        observer = new d(this);

        // Runs only while Downloads.a is null, and before the registration below, which passes
        // Downloads.a with notifyForDescendants true. That flag lets the observer hear changes to
        // per-row Uris built with withAppendedId under it.
        if (Downloads.a == null) {
            DownloadProvider.a("downloads." + getPackageName());
        }
        // Start monitoring the provider for records
        getContentResolver().registerContentObserver(
                Downloads.a, true, observer);

        // No media scanner is loaded
        mMediaScanner = null;

        mPaused = false;
        mMonitor = new e(this);
    }

    @Override
    public void onDestroy() {
        // The observer registered in onCreate is removed before the base class tears down.
        getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Every start request passes through startDispatcher; repeated starts reuse the f already
        // running.
        startDispatcher();
    }
}
