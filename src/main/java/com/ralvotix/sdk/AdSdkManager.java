/*
 * Shared entry point that creates splash-ad loaders from the SDK's ad manager, each bound to the
 * activity it is given.
 */
package com.ralvotix.sdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Hands out the splash-ad SDK's ad loaders.
 */
public class AdSdkManager {
    private static final AdSdkManager instance = new AdSdkManager();

    public static AdSdkManager getInstance() {
        return instance;
    }

    /**
     * A new TTAdNative is created on each call; the manager keeps no reference to it or to the
     * activity.
     */
    public TTAdNative createAdNative(Activity activity) {
        return TTAdSdk.getAdManager().createAdNative(activity);
    }
}
