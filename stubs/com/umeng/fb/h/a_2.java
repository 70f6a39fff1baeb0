package com.umeng.fb.h;

import android.content.Context;

/**
 * Stand-in for the old Umeng feedback push switch (obfuscated, not served): keeps whether the app
 * wants developer replies pushed, in the preferences file "umeng_feedback".
 */
public class a_2 {
    private final Context context;

    private a_2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    /** enable */
    public void b(boolean enabled) {
        context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE).edit()
                .putBoolean("push", enabled).apply();
    }
}
