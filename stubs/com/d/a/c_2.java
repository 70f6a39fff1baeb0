package com.d.a;

/**
 * Stand-in for the obfuscated download library's task: n = state (1 waiting, 2 running, 3 failed,
 * 4 paused, 5 deleted, 6 done); a() = the file. Its full form is com.download.core.DownloadInfo.
 */
public class c_2 extends b_2 {
    public int n;
    protected String path;

    public String a() {
        return path;
    }
}
