/*
 * Loads the "url" extra into a WebView with JavaScript and DOM storage enabled, titling the screen
 * with the "title" extra. The three WebViewClient callbacks share pageStarted: the first page
 * start shows the loading view, a finish hides it and sends one analytics event built from the
 * pkg, name, title and url extras, and an error shows the error view and clears the flag. The back
 * key walks the WebView history before leaving, while the title-bar button closes at once.
 */
package com.fenrorio.gamebooster.module.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.base.analytics.Analytics;
import com.fenrorio.gamebooster.view.LoadInsideView;
import com.fenrorio.gamebooster.view.TitleBar;

import java.util.HashMap;

/**
 * 论坛和礼包的Web显示
 */
public class ForumsGiftsWebViewActivity extends Activity implements View.OnClickListener, LoadInsideView.LoadListener {
    private WebView webView;
    private LoadInsideView loadingView;
    private TitleBar titleBar;
    private ImageView backButton;
    private String title;
    private String url;
    private String name;
    private String pkg;
    /**
     * Read from the "isforums" extra, defaulting to false; it only selects the analytics event
     * value.
     */
    private boolean isForums;
    private boolean statsSent;
    /**
     * True from the first page start until an error; it decides whether a start shows loading and
     * whether a finish may hide the loading view.
     */
    private boolean pageStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forums_gifts_web_view);
        webView = findViewById(R.id.webView);
        loadingView = findViewById(R.id.loading);
        titleBar = findViewById(R.id.title_bar);

        backButton = titleBar.showLeftButton(View.VISIBLE);
        backButton.setOnClickListener(this);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        name = intent.getStringExtra("name");
        pkg = intent.getStringExtra("pkg");
        isForums = intent.getBooleanExtra("isforums", false);

        titleBar.setTitle(title);

        initWebView();
    }

    private void initWebView() {
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // 不允许文件 URL 中的脚本访问其他文件或来源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Loading is shown only on the first start after creation or after an error, so
                // redirects and later link clicks on a good page don't bring it back.
                if (!pageStarted) {
                    loadingView.showLoading();
                    pageStarted = true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A failed page also reports finished: the error view stays, and no event is sent.
                if (!pageStarted) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                // The event is sent once per activity instance, on the first load that finishes
                // without an error, however many pages follow.
                if (!statsSent) {
                    statsSent = true;
                    // With isforums true the value is "forumwebview"; false or absent gives
                    // "giftwebview".
                    String eventValue = isForums ? "forumwebview" : "giftwebview";
                    HashMap<String, String> map = new HashMap<String, String>();

                    map.put("pkg", pkg);
                    map.put("name", name);
                    map.put("title", title);
                    map.put("url", ForumsGiftsWebViewActivity.this.url);
                    // The map holds the raw extras; any that were absent go in as null values,
                    // which HashMap accepts.
                    Analytics.onEvent(getApplicationContext(), "hpge", eventValue, map);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadingView.showError();
                // Clearing the flag lets the next start, such as the reload from onRetry, show
                // loading again, and makes the finish that follows this error return early.
                pageStarted = false;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // System back steps through pages visited inside the WebView and only leaves the screen
        // when there is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent and its child views are removed before destroy
        // is called.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    @Override
    public void onClick(View v) {
        if (backButton == v) {
            // Unlike the back key, this closes the screen at once without walking the WebView
            // history.
            finish();
        }
    }

    @Override
    public void onRetry() {
        // Reloads the current page; after an error cleared pageStarted, the new start shows the
        // loading view again.
        webView.reload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onPageStart(this, "WebViewPg");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
        Analytics.onPageEnd(this, "WebViewPg");
    }
}
