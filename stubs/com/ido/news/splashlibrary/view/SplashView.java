package com.ido.news.splashlibrary.view;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the splash-ad library's view: show() puts a plain placeholder into the given
 * container and, after SHOW_MILLIS on the main thread, reports onSuccess, as the library does
 * when its ad has been shown; a tap on it is reported as onClick.
 */
public class SplashView {
    public static final long SHOW_MILLIS = 2000;
    private final SplashViewBuilder mBuilder;

    SplashView(SplashViewBuilder builder) {
        mBuilder = builder;
    }

    public void show() {
        TextView placeholder = new TextView(mBuilder.activity);
        placeholder.setText("开屏广告");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setTextSize(24);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.rgb(0x45, 0x5A, 0x64));
        mBuilder.viewGroup.addView(placeholder, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mBuilder.callBack != null) {
            placeholder.setOnClickListener(v -> mBuilder.callBack.onClick());
            new Handler(Looper.getMainLooper()).postDelayed(mBuilder.callBack::onSuccess, SHOW_MILLIS);
        }
    }
}
