package com.umeng.fb;

import android.content.Context;

/**
 * Stand-in for the old Umeng feedback agent (obfuscated, not served): the conversation is kept on
 * the device (see {@link com.umeng.fb.f.a_2}).
 */
public class a_2 {
    private final Context context;

    public a_2(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The conversation kept on this device. */
    public com.umeng.fb.f.a_2 b() {
        return com.umeng.fb.f.a_2.of(context);
    }
}
