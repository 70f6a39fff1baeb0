package com.d.a;

/** Stand-in for the obfuscated download manager; com.download.core.DownloadManager implements it. */
public abstract class d {
    /** the task of this kind and package, or null */
    public abstract c_2 c(String kind, String packageName);

    /** pause */
    public abstract void b(c_2 task);
}
