/*
 * Shows a fixed web page in an embedded WebView under a titled header. onCreateView finds the
 * views, then initData sets the title, configures the WebView and loads the page. initData also
 * registers a network listener that loads the same page again whenever connectivity returns.
 * onDestroyView unregisters that listener, and the status bar colour and dark font are reapplied
 * on every resume.
 */
package com.elvaren.gamehelper.pages.main_discover;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.base.BaseFragment;
import com.gyf.immersionbar.ImmersionBar;

public class MainDiscoverFragment extends BaseFragment {
    private View mRoot;
    private static final String TAG = "MainDiscoverFragment";
    private TextView mTvTitle;
    private WebView mWebView;
    private NetworkUtils.OnNetworkStatusChangedListener mNetChangeListener;

    public static MainDiscoverFragment newInstance() {
        Bundle args = new Bundle();
        MainDiscoverFragment fragment = new MainDiscoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_main_discover, container, false);
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        ImmersionBar.with(this).statusBarColor(R.color.activity_bg).statusBarDarkFont(true).init();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initViews(View root) {
        mTvTitle = root.findViewById(R.id.tv_header_title);
        mWebView = root.findViewById(R.id.wv_fmd);
    }

    @Override
    protected void initData() {
        mTvTitle.setText("发现");
        initWebView();
        // Only onConnected acts: a disconnect leaves the current page alone, and a page that
        // failed while offline is loaded again once a connection is back.
        mNetChangeListener = new NetworkUtils.OnNetworkStatusChangedListener() {
            @Override
            public void onDisconnected() {

            }

            @Override
            public void onConnected(NetworkUtils.NetworkType networkType) {
                mWebView.loadUrl("https://www.kancloud.cn/docs_author/about_gamehelpr/2163282");
            }
        };
        NetworkUtils.registerNetworkStatusChangedListener(mNetChangeListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initData. Because initData runs from onCreateView, each
        // recreated view registers a new listener, and this call removes the one tied to the view
        // being torn down.
        NetworkUtils.unregisterNetworkStatusChangedListener(mNetChangeListener);
    }

    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Loading the URL in the same view and returning true keeps link navigation inside this
        // WebView instead of handing it to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });
        WebSettings ws = mWebView.getSettings();
        ws.setBlockNetworkImage(false);
        // setMixedContentMode only exists from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.loadUrl("https://www.kancloud.cn/docs_author/about_gamehelpr/2163282");
    }
}
