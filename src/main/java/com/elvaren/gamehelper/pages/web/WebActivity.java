/*
 * Shows one web page in a WebView under a header with a back button. actionStart packs the url and
 * title into the intent. onCreate finds the views and then loads the page, in that order because
 * initData uses the views that initViews looks up. The status bar is recoloured on every onResume.
 */
package com.elvaren.gamehelper.pages.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.base.BaseActivity;
import com.elvaren.gamehelper.constants.GlobalConstants;
import com.gyf.immersionbar.ImmersionBar;

/**
 * @desc : 网页
 */
public class WebActivity extends BaseActivity {
    /**
     * Intent extra keys that actionStart writes and initData reads.
     */
    private static final String KEY_URL = "key_url";
    private static final String KEY_TITLE = "key_title";

    public static void actionStart(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }

    private ImageView mIvBack;
    private TextView mTvTitle;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already set activity_web, so the views can be found here.
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImmersionBar.with(this).statusBarColor(R.color.activity_bg).statusBarDarkFont(true).init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initViews() {
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_header_title);
        mWebView = findViewById(R.id.wv_aw);
        mIvBack.setVisibility(View.VISIBLE);
        // Debounced, so repeated taps within GlobalConstants.DEBOUNCE call finish only once.
        ClickUtils.applySingleDebouncing(mIvBack, GlobalConstants.DEBOUNCE, view -> finish());
    }

    @Override
    protected void initData() {
        mTvTitle.setText(getIntent().getStringExtra(KEY_TITLE));
        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage let pages that use scripts and localStorage work.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }
}
