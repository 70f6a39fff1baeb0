package com.d.a;

/**
 * Stand-in for the obfuscated download library's request, the twin of com.download.core (one
 * implementation: {@link com.download.core.DownloadManager}): a = kind ("root", "wifi", "game"),
 * b = package, c = name, g = url, h = icon url, j = folder (relative ones lie in the app's files).
 */
public class b_2 {
    public String a;
    public String b;
    public String c;
    public String g;
    public String h;
    public String j;
}
