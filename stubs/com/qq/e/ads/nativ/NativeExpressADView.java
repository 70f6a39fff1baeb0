package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for a GDT native express ad view (see NativeExpressAD): render() shows a plain
 * placeholder ad with a close button; a tap on the ad is reported as a click, on the button as
 * the ad's close, its showing in a window as its exposure.
 */
public class NativeExpressADView extends FrameLayout {
    private NativeExpressAD.NativeExpressADListener mListener;

    public NativeExpressADView(Context context) {
        super(context);
    }

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        mListener = listener;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void render() {
        if (mListener == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        TextView ad = new TextView(getContext());
        ad.setText("广告");
        ad.setTextSize(24);
        ad.setGravity(Gravity.CENTER);
        ad.setMinHeight((int) (240 * density));
        ad.setBackgroundColor(Color.rgb(0x45, 0x5A, 0x64));
        ad.setTextColor(Color.WHITE);
        ad.setOnClickListener(v -> mListener.onADClicked(this));
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView close = new TextView(getContext());
        close.setText("关闭");
        close.setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
        close.setBackgroundColor(Color.rgb(0xEC, 0xEF, 0xF1));
        close.setTextColor(Color.rgb(0x26, 0x32, 0x38));
        close.setOnClickListener(v -> mListener.onADClosed(this));
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        mListener.onRenderSuccess(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mListener != null) {
            mListener.onADExposure(this);
        }
    }

    public void destroy() {
        removeAllViews();
    }
}
