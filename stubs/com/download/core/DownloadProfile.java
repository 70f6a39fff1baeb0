package com.download.core;

/** Stand-in for the download library's settings; a provider that gives none gets these defaults. */
public class DownloadProfile {
    /** downloads that run at the same time */
    public int maxRunning = 2;
}
