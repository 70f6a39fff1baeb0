/*
 * Holds ad SDK app IDs and slot IDs, grouped by the prefixes GDT, TT and KS, plus one mutable
 * static flag. KS IDs are longs and the others are strings. BaseApp.initAD reads the two app IDs,
 * and the private constructor prevents instances.
 */
package com.elvaren.gamehelper.constants;

public class ADConstants {
    public static final String GDT_APP_ID = "YOUR_GDT_APP_ID";
    public static final String GDT_SPLASH_ID = "2000431080510067";
    public static final String GDT_BANNER_ID = "9021771117546441";
    public static final String GDT_NATIVE_ID = "3070932826998527";

    public static final String TT_APP_ID = "YOUR_TT_APP_ID";
    public static final String TT_SPLASH_ID = "887299210";
    public static final String TT_BANNER_ID = "944254228";
    public static final String TT_NEW_BANNER_ID = "945914413";

    public static final long KS_NATIVE_ID = 5250000047L;
    public static final long KS_SPLASH_ID = 5250000046L;

    /** True while the hot-start ad screen (FetchADActivity) exists. */
    public static boolean sIsHotFullScreening;

    private ADConstants() {}
}
