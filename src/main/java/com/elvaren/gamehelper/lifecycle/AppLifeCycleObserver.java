package com.elvaren.gamehelper.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.blankj.utilcode.util.Utils;
import com.elvaren.gamehelper.constants.ADConstants;
import com.elvaren.gamehelper.pages.fetch.FetchADActivity;
import com.elvaren.gamehelper.sp.SPManager;

/**
 * Watches the whole process going to the foreground and the background (ProcessLifecycleOwner).
 * Going to the background stores the last use time; a return after at least the fetched time (in
 * seconds, from conf.json) opens the hot-start ad, unless it is still on screen.
 */
public class AppLifeCycleObserver implements LifecycleObserver {
    // the start that is dispatched when the observer is added is no return
    private boolean mInBackground;

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onBackground() {
        mInBackground = true;
        SPManager.INSTANCE.setLastUseTime(System.currentTimeMillis());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onForeground() {
        if (!mInBackground) return;
        mInBackground = false;
        long away = System.currentTimeMillis() - SPManager.INSTANCE.getLastUseTime();
        if (ADConstants.sIsHotFullScreening || away < SPManager.INSTANCE.getFetchADTime() * 1000) return;
        FetchADActivity.actionStart(Utils.getApp());
    }
}
