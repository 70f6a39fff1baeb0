/*
 * A single enum instance that wraps typed reads and writes of app settings, kept in
 * SharedPreferences files through SPUtils. Each getter and setter names one file and one key from
 * Constants. A getter returns a fixed default when its key was never written. Values are grouped
 * by file: first-use data, the last-clear time, user settings, the fetched config value, and the
 * ad switch.
 */
package com.elvaren.gamehelper.sp;

import com.blankj.utilcode.util.SPUtils;

public enum SPManager {
    INSTANCE;

    /**
     * Each SP_ constant names a preferences file and each KEY_ constant a key within it; a key
     * must be read with the same type it was written with.
     */
    public class Constants {
        //first use
        public static final String SP_FIRST_USE = "sp_first_use";
        public static final String KEY_AGREEMENT = "key_agreement";
        public static final String KEY_LAST_USE_TIME = "key_last_use_time";

        //last clear time
        public static final String SP_LAST_CLEAR = "SP_LAST_CLEAR";
        public static final String KEY_LAST_CLEAR_TIME = "KEY_LAST_CLEAR_TIME";

        //settings
        public static final String SP_SETTINGS = "SP_SETTINGS";
        public static final String KEY_AUTO_OPTIMIZE = "KEY_AUTO_OPTIMIZE";
        public static final String KEY_LAUNCH_OPTIMIZE = "KEY_LAUNCH_OPTIMIZE";
        public static final String KEY_DONT_DISTURB = "KEY_DONT_DISTURB";
        //定位权限
        public static final String KEY_DENIED_LOCATION_PERMISSION = "key_denied_location_permission";

        //fetch ad config
        public static final String SP_FOREGROUND = "SP_FOREGROUND";
        public static final String KEY_FETCH_AD_TIME = "key_fetch_ad_time";

        //ad switch
        public static final String SP_AD = "SP_AD";
        public static final String KEY_AD_SWITCH = "key_ad_switch";
    }

    public long getLastClearTime() {
        // Returns 0 until setLastClearTime has stored a time.
        return SPUtils.getInstance(Constants.SP_LAST_CLEAR).getLong(Constants.KEY_LAST_CLEAR_TIME, 0);
    }

    public boolean getAutoOptimize() {
        // Defaults to true, so auto-optimize counts as on before the user changes it.
        return SPUtils.getInstance(Constants.SP_SETTINGS).getBoolean(Constants.KEY_AUTO_OPTIMIZE, true);
    }

    public boolean getLaunchOptimize() {
        // Defaults to false, unlike auto-optimize, so launch optimizing is off until it is set.
        return SPUtils.getInstance(Constants.SP_SETTINGS).getBoolean(Constants.KEY_LAUNCH_OPTIMIZE, false);
    }

    public boolean getDoNotDisturb() {
        // Defaults to false; while it is false, PhoneReceiver lets incoming SMS broadcasts
        // continue.
        return SPUtils.getInstance(Constants.SP_SETTINGS).getBoolean(Constants.KEY_DONT_DISTURB, false);
    }

    public void setLastClearTime(long time) {
        SPUtils.getInstance(Constants.SP_LAST_CLEAR).put(Constants.KEY_LAST_CLEAR_TIME, time);
    }

    public void setAutoOptimize(boolean autoOptimize) {
        SPUtils.getInstance(Constants.SP_SETTINGS).put(Constants.KEY_AUTO_OPTIMIZE, autoOptimize);
    }

    public void setLaunchOptimize(boolean launchOptimize) {
        SPUtils.getInstance(Constants.SP_SETTINGS).put(Constants.KEY_LAUNCH_OPTIMIZE, launchOptimize);
    }

    public void setDoNotDisturb(boolean doNotDisturb) {
        SPUtils.getInstance(Constants.SP_SETTINGS).put(Constants.KEY_DONT_DISTURB, doNotDisturb);
    }

    public boolean getAgreement() {
        // Stays false until setAgreement(true) has been called.
        return SPUtils.getInstance(Constants.SP_FIRST_USE).getBoolean(Constants.KEY_AGREEMENT, false);
    }

    public void setAgreement(boolean agree) {
        SPUtils.getInstance(Constants.SP_FIRST_USE).put(Constants.KEY_AGREEMENT, agree);
    }

    public long getLastUseTime() {
        // Returns 0 until setLastUseTime has stored a value, in the same file as the agreement
        // flag.
        return SPUtils.getInstance(Constants.SP_FIRST_USE).getLong(Constants.KEY_LAST_USE_TIME, 0);
    }

    public void setLastUseTime(long lastUseTime) {
        SPUtils.getInstance(Constants.SP_FIRST_USE).put(Constants.KEY_LAST_USE_TIME, lastUseTime);
    }

    public void setFetchADTime(long time) {
        // Receives the config's gamehelper int widened to long, so despite the name it holds
        // whatever number the server sent.
        SPUtils.getInstance(Constants.SP_FOREGROUND).put(Constants.KEY_FETCH_AD_TIME, time);
    }

    public long getFetchADTime() {
        // Returns 0 both before any successful fetch and when the server sent 0 or left out the
        // key.
        return SPUtils.getInstance(Constants.SP_FOREGROUND).getLong(Constants.KEY_FETCH_AD_TIME, 0);
    }

    public void setADSwitch(boolean adSwitch) {
        SPUtils.getInstance(Constants.SP_AD).put(Constants.KEY_AD_SWITCH, adSwitch);
    }

    public boolean getADSwitch() {
        // Defaults to false, so the switch reads as off until a value is stored.
        return SPUtils.getInstance(Constants.SP_AD).getBoolean(Constants.KEY_AD_SWITCH, false);
    }

    public void setLocationPermissionDenied(boolean denied) {
        SPUtils.getInstance(Constants.SP_SETTINGS).put(Constants.KEY_DENIED_LOCATION_PERMISSION, denied);
    }

    public boolean getLocationPermissionDenied() {
        // False unless true was stored through setLocationPermissionDenied; it is kept in the
        // settings file beside the other user options.
        return SPUtils.getInstance(Constants.SP_SETTINGS).getBoolean(Constants.KEY_DENIED_LOCATION_PERMISSION, false);
    }
}
