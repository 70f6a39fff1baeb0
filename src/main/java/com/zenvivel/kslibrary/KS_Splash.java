/*
 * Loads a KsAdSDK splash ad and passes its lifecycle on to a SplashListener. The SDK must have
 * been set up through KSSDKInitUtil first, or the call throws before loading. A load error goes to
 * onFailed. On success onLoaded fires, then the ad's fragment is built with an interaction
 * listener that maps click, show error, show start, show end and skip to the listener. That
 * fragment is put into the container whose id the given view carries.
 */
package com.zenvivel.kslibrary;

import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import api.txSplash.Splash_API_KS;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

public class KS_Splash extends Splash_API_KS {
    private static final String TAG = "KS_Splash";

    @Override
    public void loadSplashKS(final FragmentActivity activity, final ViewGroup view, final long posId, final SplashListener listener) {
        // Fails fast with a RuntimeException instead of letting the load manager be used before
        // initialization.
        if (!KSSDKInitUtil.getIsInit()) {
            throw new RuntimeException("未调用KSSDKInitUtil,init");
        }
        KsScene scene = new KsScene.Builder(posId).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.d(TAG, "onError: " + code + " " + msg);
                // listener is called without a null check, so callers must pass one.
                listener.onFailed(code, msg);
            }

            @Override
            public void onSplashScreenAdLoad(@NonNull KsSplashScreenAd ksSplashScreenAd) {
                Log.d(TAG, "onSplashScreenAdLoad: " + ksSplashScreenAd.toString());
                // onLoaded fires before the fragment exists; onPresent comes later, once the SDK
                // reports that the show has started.
                listener.onLoaded();
                Fragment splashFragment = ksSplashScreenAd.getFragment(new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        listener.onClick();
                    }

                    @Override
                    public void onAdShowError(int i, String s) {
                        // Show errors use the same onFailed as load errors, so a listener can get
                        // onFailed after onLoaded.
                        listener.onFailed(i, s);
                    }

                    @Override
                    public void onAdShowEnd() {
                        listener.onDismissed();
                    }

                    @Override
                    public void onAdShowStart() {
                        listener.onPresent();
                    }

                    @Override
                    public void onSkippedAd() {
                        listener.onSkipped();
                    }
                });
                // The view must have an id that the activity's fragment manager can resolve, and
                // commitAllowingStateLoss keeps a callback that arrives after the state is saved
                // from throwing.
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(view.getId(), splashFragment)
                        .commitAllowingStateLoss();
            }


        });
    }
}
