package me.jessyan.autosize.internal;

/**
 * Stand-in for AndroidAutoSize's marker of screens it leaves unscaled (see AutoSizeConfig).
 */
public interface CancelAdapt {
}
