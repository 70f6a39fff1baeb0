package com.ido.news.splashlibrary.view;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.ido.news.splashlibrary.callback.SplashCallBack;

/**
 * Stand-in for the splash-ad library (TT/GDT/KS splash aggregator, served by no registry): the
 * ad ids are only taken; see SplashView for what is shown.
 */
public class SplashViewBuilder {
    final FragmentActivity activity;
    ViewGroup viewGroup;
    SplashCallBack callBack;

    public SplashViewBuilder(FragmentActivity activity) {
        this.activity = activity;
    }

    public SplashViewBuilder setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        return this;
    }

    public SplashViewBuilder setIsShowIcon(boolean showIcon) {
        return this;
    }

    public SplashViewBuilder setTtAppId(String appId) {
        return this;
    }

    public SplashViewBuilder setTtNativePosID(String posId) {
        return this;
    }

    public SplashViewBuilder setTxNativePosID(String posId) {
        return this;
    }

    public SplashViewBuilder setKSNativePosID(long posId) {
        return this;
    }

    public SplashViewBuilder setIsFullShow(boolean fullShow) {
        return this;
    }

    public SplashViewBuilder setCallBack(SplashCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public SplashView creat() {
        return new SplashView(this);
    }
}
