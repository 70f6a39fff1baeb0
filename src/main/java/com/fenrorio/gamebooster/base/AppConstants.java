package com.fenrorio.gamebooster.base;

/**
 * Actions and names shared by the booster's screens and services.
 */
public class AppConstants {
    public static final String HOME_ACTION = "com.fenrorio.gamebooster.action.HOME";
    public static final String ACTION_UPDATE = "com.fenrorio.gamebooster.action.UPDATE";
    public static final String ACTION_START_MONITOR = "com.fenrorio.gamebooster.action.START_MONITOR";
    public static final String ACTION_STOP_MONITOR = "com.fenrorio.gamebooster.action.STOP_MONITOR";
    /** downloads folder, inside the app's files */
    public static final String DOWNLOAD_DIR = "download";
}
