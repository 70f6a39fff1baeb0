package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Getui push SDK (not served by any registry): initialize only records and logs
 * that push was started; no push server is reached.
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
    }

    public boolean isInitialized() {
        return initialized;
    }
}
