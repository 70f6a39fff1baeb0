package com.umeng.analytics;

/**
 * Stand-in for Umeng's MobclickAgent (see UMConfigure for why the served SDK isn't used).
 */
public class MobclickAgent {
    private static PageMode sPageMode = PageMode.AUTO;

    public enum PageMode {
        AUTO, MANUAL
    }

    public static void setPageCollectionMode(PageMode mode) {
        sPageMode = mode;
    }

    public static void onResume(android.content.Context context) {
    }

    public static void onPause(android.content.Context context) {
    }
}
