/*
 * Shows one article in a WebView by loading a local HTML template and, at the same time, fetching
 * the article whose id comes from the "article_id" intent extra. Rendering needs both the finished
 * template and the article data. Whichever of onPageFinished and onArticlesLoaded arrives second
 * calls renderArticle, using the pageLoaded flag and the article field to tell. A loading view
 * covers the page until then, switches to its error state on a failed fetch, and retries the same
 * id. The chrome client swaps the WebView for a full-screen video view and back, and reports page
 * script errors to analytics.
 */
package com.fenrorio.gamebooster.module.article;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.base.stats.Analytics;
import com.fenrorio.gamebooster.util.AppUtils;
import com.fenrorio.gamebooster.view.LoadInsideView;

import java.util.List;

public class ArticleDetailActivity extends Activity implements View.OnClickListener,
        ArticleLoader.LoaderCallback<List<Article>>, LoadInsideView.LoadListener {

    private ArticleLoader    loader;
    private WebView          webView;
    private TextView         closeButton;
    private LoadInsideView   loadingView;

    private ArticleRenderer  renderer;
    private String  pageUrl = "file:///android_asset/html/article_page.html";
    private Article article;
    /**
     * Set only when the template URL finishes loading. Together with a non-null article, it
     * decides which of the two callbacks does the rendering.
     */
    private volatile boolean pageLoaded = false;
    private String  articleId;

    private WebChromeClient chromeClient = new WebChromeClient() {
        private View               customView         = null;
        private CustomViewCallback customViewCallback = null;

        // 播放网络视频时全屏会被调用的方法
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // If a callback from an earlier show is still held, the new view is not attached. The
            // held callback is told the view is hidden and then cleared, so the next request takes
            // the else branch.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            } else {
                // Takes the WebView out of its parent and puts the video view in its place. The
                // WebView is only detached, so onHideCustomView can add it back.
                ViewGroup parent = (ViewGroup) webView.getParent();
                parent.removeView(webView);
                parent.addView(view);
                view.setBackgroundColor(getResources().getColor(R.color.common_black));
                customView = view;
                customViewCallback = callback;
            }
        }

        // 视频播放退出全屏会被调用的
        @Override
        public void onHideCustomView() {
            if (customView != null) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                // Puts the WebView back into whatever parent currently holds the video view, then
                // forgets the video view so a second hide call does nothing.
                ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView);
                parent.addView(webView);
                customView = null;
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Only ERROR-level console messages are reported. Every message, reported or not,
            // still goes on to the default handling below.
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                // report script errors of the article page
                try {
                    // Throwing and catching at once gives reportError a Throwable that carries the
                    // article id and the script's message.
                    throw new WebConsoleException(articleId, consoleMessage.message());
                } catch (WebConsoleException e) {
                    Analytics.reportError(ArticleDetailActivity.this, e);
                }
            }
            return super.onConsoleMessage(consoleMessage);
        }
    };
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only the template URL counts. Other pages finishing in the same WebView do not set
            // pageLoaded or trigger rendering.
            if (pageUrl.equals(url)) {
                pageLoaded = true;
                if (article != null) {
                    renderArticle();
                }
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_layout);

        webView = findViewById(R.id.webview);
        closeButton = findViewById(R.id.close_btn);
        loadingView = findViewById(R.id.loading);
        closeButton.setOnClickListener(this);
        initWebView();
        // The template starts loading before the article request is made, so the two run side by
        // side and either may finish first.
        webView.loadUrl(pageUrl);
        renderer = new ArticleRenderer();

        // The id is handed to the loader unchanged here and again on every retry. If the extra is
        // absent it is null.
        articleId = getIntent().getStringExtra("article_id");
        loadingView.showLoading();
        loader = new ArticleLoader(this, this);
        loader.load(articleId);
    }

    private void initWebView() {
        webView.setClickable(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onPageStart(this, "NewsDetailPg");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
        Analytics.onPageEnd(this, "NewsDetailPg");
    }

    @Override
    public void onArticlesLoaded(int requestType, List<Article> dataset) {
        // An empty result leaves article null, so nothing is rendered and the loading view keeps
        // showing its loading state, not the error state.
        if (!dataset.isEmpty()) {
            article = dataset.get(0);
            if (pageLoaded) {
                renderArticle();
            }
        }
    }

    /**
     * Requires article to be set and the template loaded. The header, body and footer are appended
     * in that order, so they appear in the page in that order. The loading view is hidden and the
     * close button shown only after all three are appended.
     */
    private void renderArticle() {
        renderer.appendHtml(webView, renderer.buildHeader(article.title, AppUtils.formatTime(article.publishTime),
                article.author, "#015aa8"));
        renderer.appendHtml(webView, renderer.buildBody(article.content));
        renderer.appendHtml(webView, renderer.buildFooter(getString(R.string.article_origin, article.source),
                article.sourceUrl));
        loadingView.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadError(int requestType, VolleyError error) {
        // The loading view stays visible in its error state, and onRetry reloads the same
        // articleId.
        loadingView.showError();
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before the WebView is destroyed. After this the webView field
        // must not be used.
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public void onRetry() {
        loader.load(articleId);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history. The activity closes only when there is no
        // page to go back to.
        if (webView.canGoBack()) {
            webView.goBack(); // back
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            finish();
        }
    }

}
