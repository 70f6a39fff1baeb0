package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igexin.download.DownloadService;

/**
 * Stand-in for the Getui push SDK (not served by any registry): initialize records and logs that
 * push was started and starts the SDK's download service; no push server is reached.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private boolean initialized;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        initialized = true;
        Log.d("PushManager", "initialize " + context.getPackageName());
        context.startService(new Intent(context, DownloadService.class));
    }

    public boolean isInitialized() {
        return initialized;
    }
}
