package com.qq.e.ads.nativ;

import android.content.Context;

/**
 * Stand-in for the GDT native express ad loader (the Tencent ad SDK is served by no registry):
 * it loads no ad.
 */
public class NativeExpressAD {

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
    }

    public void loadAD(int count) {
    }

    public interface NativeExpressADListener {
    }
}
