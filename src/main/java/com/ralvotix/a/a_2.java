package com.ralvotix.a;

import android.app.Application;

import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Ad start-up: initializes the splash-ad SDK.
 */
public class a_2 {
    static final String APP_ID = "TT_APP_ID";

    public static void a(Application application) {
        TTAdSdk.init(application, APP_ID);
    }
}
