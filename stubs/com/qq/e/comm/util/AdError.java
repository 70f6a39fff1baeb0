package com.qq.e.comm.util;

/**
 * Stand-in for the Tencent GDT ad SDK's error (see com.qq.e.ads.nativ.NativeExpressAD).
 */
public class AdError {
    private final int mCode;
    private final String mMsg;

    public AdError(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    public int getErrorCode() {
        return mCode;
    }

    public String getErrorMsg() {
        return mMsg;
    }
}
