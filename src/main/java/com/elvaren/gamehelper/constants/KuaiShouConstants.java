package com.elvaren.gamehelper.constants;

/**
 * FEED_POS_ID is a long, like the KS slot IDs in ADConstants.
 */
public class KuaiShouConstants {
    public static final String APP_ID = "YOUR_KS_APP_ID";
    public static final long FEED_POS_ID = 5250000014L;
}
