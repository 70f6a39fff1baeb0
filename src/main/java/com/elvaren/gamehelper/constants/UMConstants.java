package com.elvaren.gamehelper.constants;

/**
 * 友盟相关常量
 */
public class UMConstants {

    /**
     * 友盟统计APP Key
     */
    public static final String UM_KEY = "YOUR_UMENG_APP_KEY";

}
