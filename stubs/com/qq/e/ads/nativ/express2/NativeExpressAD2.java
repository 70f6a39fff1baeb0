package com.qq.e.ads.nativ.express2;

import android.content.Context;

/**
 * Stand-in for the GDT native express 2.0 ad loader (the Tencent ad SDK is served by no
 * registry): it loads no ad.
 */
public class NativeExpressAD2 {

    public NativeExpressAD2(Context context, String posId, AdLoadListener listener) {
    }

    public void setAdSize(int widthDp, int heightDp) {
    }

    public void loadAd(int count) {
    }

    public interface AdLoadListener {
    }
}
