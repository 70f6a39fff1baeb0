/*
 * Static facade that passes the app's statistic calls straight to the Umeng SDK, so screens never
 * touch the SDK classes. The page methods accept a context but do not pass it on. Every event
 * variant ends up in the map form, with its value stored under the key "value".
 */
package com.fenrorio.gamebooster.base.analytics;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage statistics, reported to Umeng (com.umeng.a.b_2). Events carry their value under the key
 * "value".
 */
public class Analytics {

    public static void init(Context context) {
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public static void onResume(Context context) {
        com.umeng.a.b_2.b(context);
    }

    public static void onPause(Context context) {
        com.umeng.a.b_2.a(context);
    }

    public static void onPageStart(Context context, String page) {
        // The context argument is unused here and in onPageEnd; only the page name is passed on.
        com.umeng.a.b_2.a(page);
    }

    public static void onPageEnd(Context context, String page) {
        com.umeng.a.b_2.b(page);
    }

    public static void onEvent(Context context, String event) {
        com.umeng.a.b_2.a(context, event);
    }

    public static void onEvent(Context context, String event, String value) {
        // A fresh empty map, so the event goes out with a single entry, "value".
        onEvent(context, event, value, new HashMap<String, String>());
    }

    public static void onEvent(Context context, String event, String value, Map<String, String> params) {
        // A copy, so the caller's map is not changed. A "value" key already in params is
        // overwritten: {pkg=a, value=x} with value auto becomes {pkg=a, value=auto}.
        Map<String, String> values = new HashMap<>(params);
        values.put("value", value);
        com.umeng.a.b_2.a(context, event, values);
    }

    public static void reportError(Context context, Throwable error) {
        com.umeng.a.b_2.a(context, error);
    }
}
