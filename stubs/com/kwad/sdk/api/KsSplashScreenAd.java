package com.kwad.sdk.api;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for a Kuaishou splash ad; the stand-in SDK never loads one (see KsLoadManager), so its
 * fragment is an empty one.
 */
public class KsSplashScreenAd {

    public Fragment getFragment(SplashScreenAdInteractionListener listener) {
        return new Fragment();
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();
    }
}
