package com.qq.e.comm.managers;

import android.content.Context;

/**
 * Stand-in for the Tencent GDT ad SDK's manager (not served by any registry): remembers the app id.
 */
public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    private String mAppId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        mAppId = appId;
        return appId != null;
    }
}
