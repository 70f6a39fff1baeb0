package com.fenrorio.gamebooster.util;

import android.content.Context;

import com.fenrorio.gamebooster.module.download.DownloadHelper;

/**
 * Starts the booster's background parts at app start: the download library.
 */
public class BoosterInitializer {
    public static void init(Context context) {
        DownloadHelper.init(context);
    }
}
