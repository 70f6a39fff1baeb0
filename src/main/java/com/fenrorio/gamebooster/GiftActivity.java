/*
 * Shows one fixed web page in a WebView under a title bar, with a LoadInsideView overlay for
 * loading and error states. onCreate sets mUrl, and initWebView configures the settings, a
 * WebViewClient that drives the overlay through the mLoadingShown flag, and a download listener,
 * then loads the page. The back key walks WebView history first, and reloadPage answers
 * LoadInsideView.LoadListener. onDestroy detaches and destroys the WebView.
 */
package com.fenrorio.gamebooster;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fenrorio.gamebooster.base.stats.Analytics;
import com.fenrorio.gamebooster.view.LoadInsideView;
import com.fenrorio.gamebooster.view.TitleBar;

public class GiftActivity extends Activity implements View.OnClickListener, LoadInsideView.LoadListener {

    private WebView mWebView;
    private LoadInsideView mLoadingView;
    private TitleBar mTitleBar;
    /**
     * Set true when the overlay is shown and reset only by a load error. After a successful page,
     * onPageFinished hides the overlay but leaves the flag true, so later navigations inside the
     * page show no overlay.
     */
    private boolean mLoadingShown;
    private ImageView mBackButton;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_layout);

        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.tab_label_find);
        mBackButton = mTitleBar.showLeftButton(View.VISIBLE);
        mBackButton.setOnClickListener(this) ;

        mWebView = findViewById(R.id.webView);
        mLoadingView = findViewById(R.id.loading);

        mUrl = "http://downloads.example/prefs/gift.html";

        initWebView();
    }

    private void initWebView() {
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Together with setLoadWithOverviewMode, this lays the page out at its viewport width and
        // opens it zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // Pinch zoom is enabled, while setDisplayZoomControls(false) below hides the on-screen
        // zoom buttons.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        // The two file-URL setters exist from API 16, hence the check. They stop script in
        // file-scheme pages from reading other file URLs or content from any origin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Only the first page start after creation or after an error shows the overlay;
                // further onPageStarted calls do nothing while the flag is set.
                if (!mLoadingShown){
                    mLoadingView.showLoading();
                    mLoadingShown = true;
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mLoadingShown) {
                    mLoadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Switches the overlay to its error state and clears the flag, so the next page
                // start, for example after reloadPage, shows loading again.
                mLoadingView.showError();
                mLoadingShown = false;
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The app does not download anything itself: the URL goes to whatever activity
                // handles ACTION_VIEW. When none exists, the exception is only printed and the
                // download is dropped.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's own history and only leaves the activity when
        // there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroy() is meant for a WebView already out of the view hierarchy, so it is detached
        // from its parent and emptied first.
        ViewGroup parent = (ViewGroup) mWebView.getParent();
        if (null != parent) {
            parent.removeView(mWebView);
        }
        mWebView.removeAllViews();
        mWebView.destroy();
        mWebView = null;
    }

    @Override
    public void reloadPage() {
        mWebView.reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart(this, "GiftActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd(this, "GiftActivity");
    }

    @Override
    public void onClick(View v) {

        if (v == mBackButton) {
            finish();
        }
    }
}
