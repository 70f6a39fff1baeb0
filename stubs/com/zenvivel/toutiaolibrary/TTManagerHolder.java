package com.zenvivel.toutiaolibrary;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the TT (Pangle) ad SDK wrapper: the SDK is not served by any registry, so doInit
 * only logs what the SDK would be started with.
 */
public class TTManagerHolder {

    public static void doInit(Context context, String appId, boolean debug) {
        Log.d("TTManagerHolder", "doInit " + appId + ", debug " + debug);
    }
}
