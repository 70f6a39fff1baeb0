package com.cmcm.cmgame.utils;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the cmgame SDK's environment: the device, the user and the SDK's settings. */
public class GameEnv {
    static Application sApp;
    static String sAppId;
    static String sHost;
    static boolean sReward;

    public static void set(Application app, String appId, String host, boolean reward) {
        sApp = app;
        sAppId = appId;
        sHost = host;
        sReward = reward;
    }

    public static String host() {
        return sHost;
    }

    public static Application app() {
        return sApp;
    }

    public static Map<String, Object> getDeviceData() {
        Map<String, Object> data = new HashMap<>();
        data.put("brand", Build.BRAND);
        data.put("model", Build.MODEL);
        data.put("sdk", Build.VERSION.SDK_INT);
        data.put("appId", sAppId);
        return data;
    }

    public static long getUid() {
        String id = Settings.Secure.getString(sApp.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? 0 : id.hashCode() & 0xffffffffL;
    }

    public static String getAppId() {
        return sAppId;
    }

    public static boolean isShowVip() {
        return false;
    }

    public static boolean isShowReward() {
        return sReward;
    }
}
