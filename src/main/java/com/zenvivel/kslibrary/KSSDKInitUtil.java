/*
 * Starts the Kuaishou ad SDK with the app id, name and debug flag, and remembers whether that
 * start succeeded so other code can check getIsInit before using the SDK.
 */
package com.zenvivel.kslibrary;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

/**
 * Starts the Kuaishou ad SDK once; its ad screens check getIsInit() first.
 */
public class KSSDKInitUtil {
    /**
     * False until initSDK returns; each call overwrites it with that call's result, so a failed
     * later call clears an earlier success.
     */
    private static boolean sIsInit;

    public static void initSDK(Context context, String appId, String appName, boolean debug) {
        sIsInit = KsAdSDK.init(context, new SdkConfig.Builder()
                .appId(appId)
                .appName(appName)
                .showNotification(false)
                .debug(debug)
                .build());
    }

    public static boolean getIsInit() {
        return sIsInit;
    }
}
