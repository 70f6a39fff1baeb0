package com.qq.e.ads.nativ.express2;

/**
 * Stand-in for a GDT native express 2.0 ad (see NativeExpressAD2).
 */
public class NativeExpressADData2 {
    public void destroy() {
    }
}
