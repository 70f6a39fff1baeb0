package com.igexin.download;

import android.database.Cursor;

/**
 * Stand-in for the Getui push SDK's dispatcher: while woken (mDispatcherStarted), walks the rows in
 * _id order beside the service's list (kept in the same order): new rows are loaded, known ones
 * updated, vanished ones removed. Loading and updating start the rows that are ready.
 */
class f extends Thread {
    private final DownloadService service;

    f(DownloadService service) {
        super("DownloadDispatcher");
        this.service = service;
    }

    @Override
    public void run() {
        while (true) {
            synchronized (service) {
                if (!service.mDispatcherStarted) {
                    service.mDispatcher = null;
                    return;
                }
                service.mDispatcherStarted = false;
            }
            boolean online = h.a(service);
            boolean roaming = h.c(service);
            long now = System.currentTimeMillis();
            Cursor cursor = service.getContentResolver().query(Downloads.a, null, null, null, "_id");
            if (cursor == null) {
                continue;
            }
            try {
                int index = 0;
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    while (index < service.downloads.size() && service.downloads.get(index).mId < id) {
                        service.removeDownload(index);
                    }
                    if (index < service.downloads.size() && service.downloads.get(index).mId == id) {
                        service.updateDownload(cursor, index, online, roaming, now);
                    } else {
                        service.loadDownload(cursor, index, online, roaming, now);
                    }
                    index++;
                }
                while (index < service.downloads.size()) {
                    service.removeDownload(index);
                }
            } finally {
                cursor.close();
            }
        }
    }
}
