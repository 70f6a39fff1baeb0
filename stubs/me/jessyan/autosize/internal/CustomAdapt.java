package me.jessyan.autosize.internal;

/**
 * Stand-in for AndroidAutoSize's per-screen design size (see AutoSizeConfig).
 */
public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
