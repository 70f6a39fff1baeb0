package me.jessyan.autosize;

/**
 * Stand-in for AndroidAutoSize's settings (the library is not served by Maven Central). Screens
 * keep the sizes their layouts give; the settings are only kept.
 */
public class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    private boolean mCustomFragment;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        mCustomFragment = customFragment;
        return this;
    }
}
