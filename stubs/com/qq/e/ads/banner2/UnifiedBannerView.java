package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the GDT banner view (the Tencent ad SDK is served by no registry): an empty view
 * that loads no ad.
 */
public class UnifiedBannerView extends FrameLayout {

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
    }

    public void setRefresh(int seconds) {
    }

    public void loadAD() {
    }

    public void destroy() {
        removeAllViews();
    }
}
