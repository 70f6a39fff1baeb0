package com.igexin.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/** Stand-in for the Getui push SDK's network monitor: back online, the dispatcher looks at the rows again. */
class e extends BroadcastReceiver {
    private final DownloadService service;

    e(DownloadService service) {
        this.service = service;
        service.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (h.a(service)) {
            service.startDispatcher();
        }
    }
}
