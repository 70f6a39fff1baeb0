package com.fenrorio.gamebooster.util;

import android.content.Context;
import android.os.StatFs;

import com.fenrorio.gamebooster.R;

/**
 * The storage line of the download centre: free and total space where downloads are kept.
 */
public class InfoBarUtils {
    public static CharSequence getText(Context context) {
        StatFs stat = new StatFs(context.getFilesDir().getPath());
        return context.getString(R.string.download_info_bar, SizeUtils.formatSize(stat.getAvailableBytes()),
                SizeUtils.formatSize(stat.getTotalBytes()));
    }
}
