package com.igexin.download;

/** Stand-in for the Getui push SDK's downloader settings: a = downloads that run at the same time. */
public class SdkDownLoader {
    public static int a = 2;
}
