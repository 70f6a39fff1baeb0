/*
 * Shows the privacy policy page in a WebView under a title bar with a back button. setupWebView
 * configures the view and attaches a client that uses the pageLoading flag to switch the
 * LoadInsideView between loading, hidden and error states, then loads the fixed address.
 * reloadPage implements the LoadInsideView.LoadListener callback. Back steps through the page
 * history before leaving, and onDestroy detaches and destroys the WebView. Analytics page timing
 * is bracketed by onResume and onPause.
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

import com.fenrorio.gamebooster.base.analytics.Analytics;
import com.fenrorio.gamebooster.view.LoadInsideView;
import com.fenrorio.gamebooster.view.TitleBar;

public class PrivacyPolicyActivity extends Activity implements View.OnClickListener,LoadInsideView.LoadListener {

	private WebView webView;
    private String url;
    private TitleBar titleBar;
    private ImageView backButton;
    private LoadInsideView loadingView;
    /**
     * Becomes true on the first page start and false again after an error, so a reload after a
     * failure shows the loading view once more.
     */
    private boolean pageLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout is shared with the gift screen and must provide the title_bar, webView and
		// loading ids.
		setContentView(R.layout.activity_gift_layout);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.privacy_policy);
        backButton = titleBar.showLeftButton(View.VISIBLE);

        backButton.setOnClickListener(this);
		webView = findViewById(R.id.webView);
        loadingView = findViewById(R.id.loading);
        url = "http://site.example/隐私声明-31";
		setupWebView();
	}

	@SuppressWarnings("deprecation")
	private void setupWebView() {
		webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportZoom(true);
        webSetting.setDisplayZoomControls(false);
		// These setters exist only from API 16, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSetting.setAllowFileAccessFromFileURLs(false);
			webSetting.setAllowUniversalAccessFromFileURLs(false);
		}
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
                // Redirects and sub-navigations fire onPageStarted again. The flag keeps the
                // loading view from being re-shown for each of them.
                if(!pageLoading){
                    loadingView.showLoading();
                    pageLoading = true;
                }
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
                // A failed page also reports finished: the error view stays.
                if(pageLoading){
                    loadingView.setVisibility(View.GONE);
                }
			}

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Switches to the error view and clears pageLoading, so the next page start shows
                // loading again.
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadingView.showError();
                pageLoading = false;
            }
        });
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
				// Downloads are handed to an external app through ACTION_VIEW. When no app handles
				// the link, ActivityNotFoundException is caught and the page stays open.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
		webView.loadUrl(url);
	}

    /**
     * Goes back inside the WebView's own history first, and leaves the activity only when there is
     * no earlier page.
     */
    public void onBackPressed(){
        if(webView.canGoBack()){
            webView.goBack();
        }else {
            super.onBackPressed();
        }
    }
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is removed from its parent before it is destroyed, and the field is nulled
		// so the destroyed instance is not used again.
		@SuppressWarnings("deprecation")
		ViewGroup parent = (ViewGroup) webView.getParent();
		if (parent != null) {
			parent.removeView(webView);
		}
		webView.removeAllViews();
		webView.destroy();
		webView = null;
	}

    @Override
    public void reloadPage() {
        webView.reload();
    }

    @Override
	public void onResume(){
		super.onResume();
		// The page name must match the one in onPause so analytics can pair the start and end
		// events.
		Analytics.onPageStart(this, "PrivacyPolicyActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		Analytics.onPageEnd(this, "PrivacyPolicyActivity");
	}

    @Override
    public void onClick(View view){

        if(view == backButton){
            finish();
        }
    }
}
