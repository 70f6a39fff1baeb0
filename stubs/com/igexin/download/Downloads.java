package com.igexin.download;

import android.net.Uri;

/**
 * Stand-in for the Getui push SDK's download table facts (the SDK is not served): a = the rows' uri
 * (set by {@link DownloadProvider#a}); statuses 190 pending, 192 running, 193 paused or waiting to
 * retry, 200 done, 4xx/5xx failed (490 cancelled, 495 network error).
 */
public class Downloads {
    public static Uri a;

    public static boolean isStatusCompleted(int status) {
        return status >= 200 && status < 600;
    }

    public static boolean isStatusSuccess(int status) {
        return status >= 200 && status < 300;
    }
}
