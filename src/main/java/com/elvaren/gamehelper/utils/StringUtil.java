package com.elvaren.gamehelper.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.elvaren.gamehelper.pages.web.WebActivity;

public class StringUtil {

    /**
     * A link without an underline: a tap opens url in the web page, titled title. The text needs
     * LinkMovementMethod to pass taps on.
     */
    public static class NoUnderLineSpan extends ClickableSpan {
        private final Context mContext;
        private final String mUrl;
        private final String mTitle;

        public NoUnderLineSpan(Context context, String url, String title) {
            mContext = context;
            mUrl = url;
            mTitle = title;
        }

        @Override
        public void onClick(@NonNull View widget) {
            WebActivity.actionStart(mContext, mUrl, mTitle);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
