package com.kwad.sdk.api;

import android.content.Context;

/**
 * Stand-in for the Kuaishou ad SDK (not served by any registry): init checks and keeps the
 * config; no ad network is reached.
 */
public class KsAdSDK {
    private static SdkConfig sConfig;

    public static boolean init(Context context, SdkConfig config) {
        if (context == null || config == null || config.appId == null) {
            return false;
        }
        sConfig = config;
        return true;
    }
}
