package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for a Kuaishou feed ad: its view is a plain placeholder; a tap on it is reported as
 * an ad click, its showing as an ad show.
 */
public class KsFeedAd {
    private AdInteractionListener mListener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public View getFeedView(Context context) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setMinHeight((int) (60 * context.getResources().getDisplayMetrics().density));
        view.setBackgroundColor(Color.rgb(0xEC, 0xEF, 0xF1));
        view.setTextColor(Color.rgb(0x45, 0x5A, 0x64));
        view.setOnClickListener(v -> {
            if (mListener != null) mListener.onAdClicked();
        });
        if (mListener != null) mListener.onAdShow();
        return view;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }
}
