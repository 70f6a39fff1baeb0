/*
 * Sends named analytics events to Umeng through MobclickAgent, optionally with string attributes,
 * from one shared instance.
 */
package com.zenvivel.umlibrary;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Sends Umeng events (MobclickAgent) for the library pages.
 */
public final class UMPostUtils {
    /**
     * Created eagerly, and the constructor is private, so this is the only instance; it holds no
     * state.
     */
    public static final UMPostUtils INSTANCE = new UMPostUtils();

    private UMPostUtils() {
    }

    public void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * The map's key-value pairs travel with the event as its attributes.
     */
    public void onEventMap(Context context, String eventId, HashMap<String, String> map) {
        MobclickAgent.onEvent(context, eventId, map);
    }
}
