package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's UMConfigure. The served com.umeng.umsdk:common 9.8.9 fails bytecode
 * verification under Robolectric (its classes lack stack map frames), so this one keeps the
 * settings and logs what the app reports.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    static boolean sLogEnabled;

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.d("UMConfigure", "init " + context.getPackageName() + ", device type " + deviceType);
    }

    public static void setProcessEvent(boolean processEvent) {
    }

    public static void setLogEnabled(boolean logEnabled) {
        sLogEnabled = logEnabled;
    }
}
