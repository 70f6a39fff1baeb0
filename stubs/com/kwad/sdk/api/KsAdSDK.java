package com.kwad.sdk.api;

import android.content.Context;

/**
 * Stand-in for the Kuaishou ad SDK (not served by any registry): init checks and keeps the
 * config; no ad network is reached (KsLoadManager answers with placeholders).
 */
public class KsAdSDK {
    private static SdkConfig sConfig;
    private static final KsLoadManager sLoadManager = new KsLoadManager();

    public static boolean init(Context context, SdkConfig config) {
        if (context == null || config == null || config.appId == null) {
            return false;
        }
        sConfig = config;
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return sLoadManager;
    }
}
