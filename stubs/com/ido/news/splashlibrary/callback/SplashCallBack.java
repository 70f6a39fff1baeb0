package com.ido.news.splashlibrary.callback;

/**
 * Stand-in for the splash-ad library's callback (see SplashView).
 */
public interface SplashCallBack {
    void onSuccess();

    void onFailed();

    void onSkip();

    void onClick();
}
