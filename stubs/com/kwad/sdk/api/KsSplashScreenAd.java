package com.kwad.sdk.api;

/**
 * Stand-in for a Kuaishou splash ad; the stand-in SDK never loads one (see KsLoadManager).
 */
public class KsSplashScreenAd {
}
