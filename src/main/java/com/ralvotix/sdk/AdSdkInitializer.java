/*
 * Starts the splash-ad SDK by passing the application and the APP_ID constant to TTAdSdk.init.
 */
package com.ralvotix.sdk;

import android.app.Application;

import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Ad start-up: initializes the splash-ad SDK.
 */
public class AdSdkInitializer {
    static final String APP_ID = "TT_APP_ID";

    public static void init(Application application) {
        TTAdSdk.init(application, APP_ID);
    }
}
