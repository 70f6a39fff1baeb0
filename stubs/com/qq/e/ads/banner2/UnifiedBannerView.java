package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the GDT banner view (the Tencent ad SDK is served by no registry): loadAD shows,
 * on the main thread, a plain placeholder banner and reports it received; a tap on it is reported
 * as a click.
 */
public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener mListener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        mListener = listener;
    }

    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            TextView ad = new TextView(getContext());
            ad.setText("横幅广告");
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.rgb(0x45, 0x5A, 0x64));
            ad.setTextColor(Color.WHITE);
            ad.setOnClickListener(v -> mListener.onADClicked());
            removeAllViews();
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mListener.onADReceive();
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
