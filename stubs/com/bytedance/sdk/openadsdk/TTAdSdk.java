/*
 * Ignores the timeout passed to loadSplashAd and never calls onTimeout, unlike the Pangle SDK,
 * which reports a timeout when the ad does not load within it.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Pangle (TT) ad SDK, which no registry serves and no ad server answers here.
 * Before init every load answers with an error; after it a splash request answers with a plain
 * placeholder ad: a grey "AD" panel with a "跳过" (skip) button, whose countdown ends after
 * {@link #SPLASH_SECONDS} seconds.
 */
public class TTAdSdk {
    public static final int SPLASH_SECONDS = 5;
    private static String sAppId;

    public static void init(Context context, String appId) {
        sAppId = appId;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    public static class TTAdManager {
        public TTAdNative createAdNative(final Context context) {
            return new TTAdNative() {
                @Override
                public void loadSplashAd(final AdSlot adSlot, final SplashAdListener listener, int timeout) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (sAppId == null) {
                            listener.onError(-1, "SDK not initialized");
                        } else if (adSlot.codeId == null || adSlot.codeId.isEmpty()) {
                            listener.onError(40006, "no code id");
                        } else {
                            listener.onSplashAdLoad(new PlaceholderSplashAd(context));
                        }
                    });
                }
            };
        }
    }

    static class PlaceholderSplashAd implements TTSplashAd {
        private final FrameLayout view;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private AdInteractionListener listener;

        PlaceholderSplashAd(Context context) {
            view = new FrameLayout(context);
            view.setBackgroundColor(Color.rgb(0x60, 0x60, 0x60));
            TextView label = new TextView(context);
            label.setText("AD");
            label.setTextColor(Color.WHITE);
            label.setTextSize(40);
            view.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            TextView skip = new TextView(context);
            skip.setText("跳过");
            skip.setTextColor(Color.BLACK);
            skip.setBackgroundColor(Color.WHITE);
            skip.setPadding(24, 12, 24, 12);
            skip.setOnClickListener(v -> {
                handler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onAdSkip();
                }
            });
            view.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, getInteractionType());
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // the listener is set once the view is in place: tell it on the next turn
                    handler.post(() -> {
                        if (listener != null) {
                            listener.onAdShow(v, getInteractionType());
                        }
                    });
                    handler.postDelayed(() -> {
                        if (listener != null) {
                            listener.onAdTimeOver();
                        }
                    }, SPLASH_SECONDS * 1000L);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    handler.removeCallbacksAndMessages(null);
                }
            });
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public void setSplashInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public int getInteractionType() {
            // Fixed at 2 for every ad here, whereas Pangle reports the interaction type of each
            // loaded ad.
            return 2;
        }

        /**
         * Drops the listener, so no download callback ever arrives, whereas Pangle reports
         * download progress to it for download ads.
         */
        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }
    }
}
