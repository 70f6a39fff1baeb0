package android.support.a;

import android.content.Context;

/**
 * Stand-in for the obfuscated MultiDex installer (the served multidex library has other names):
 * Android 5 and later load every dex file of the app themselves, so there is nothing to install.
 */
public class a_2 {
    public static void a(Context context) {
    }
}
