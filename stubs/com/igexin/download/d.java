package com.igexin.download;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Getui push SDK's table observer: any change of the download rows wakes the dispatcher. */
class d extends ContentObserver {
    private final DownloadService service;

    d(DownloadService service) {
        super(new Handler(Looper.getMainLooper()));
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        service.startDispatcher();
    }
}
