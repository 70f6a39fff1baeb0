/*
 * Shows a paged list of news articles under a banner pager, with pull-to-refresh, a loading or
 * error view and a close button. reloadArticles clears the list, asks ArticleLoader for page 1 and
 * calls load; replies arrive in onArticlesLoaded tagged as a page or as banners, are stored in
 * articles or bannerArticles, and are sent through MessageHandler as messages 1 and 2, which
 * handleMessage turns into adapter updates. onScroll records the last visible article and whether
 * the list is at its top; the first drives next-page requests, the second gates pull-to-refresh.
 */
package com.fenrorio.gamebooster.module.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.base.MessageHandler;
import com.fenrorio.gamebooster.base.analytics.Analytics;
import com.fenrorio.gamebooster.util.AppUtils;
import com.fenrorio.gamebooster.util.ArticleRequestHelper;
import com.fenrorio.gamebooster.util.NetworkUtils;
import com.fenrorio.gamebooster.module.article.ArticleAdapter;
import com.fenrorio.gamebooster.module.article.ArticleDetailActivity;
import com.fenrorio.gamebooster.module.article.ArticleHintView;
import com.fenrorio.gamebooster.module.article.ArticleLoader;
import com.fenrorio.gamebooster.module.article.ArticlePagerAdapter;
import com.fenrorio.gamebooster.module.article.Article;
import com.fenrorio.gamebooster.view.LoadInsideView;
import com.jude.rollviewpager.RollPagerView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class GameNewsActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener
        , AdapterView.OnItemClickListener, MessageHandler.MessageCallback, ArticleLoader.LoaderCallback<List<Article>>
        , LoadInsideView.LoadListener, PtrHandler {
    private RollPagerView bannerPager;
    private ListView articleList;
    private LoadInsideView loadingView;
    private TextView closeButton;
    private PtrFrameLayout refreshLayout;
    private View footerView;
    private TextView loadMoreText;

    private ArticleAdapter articleAdapter;
    private ArticleHintView hintView;
    private ArticlePagerAdapter bannerAdapter;

    private ArticleRequestHelper requestHelper;
    private ArticleLoader loader;
    private MessageHandler messageHandler;
    /**
     * Articles per page; used both to number the next page and to detect the last page when a
     * reply is shorter.
     */
    private int pageSize = 10;
    private int visibleItemCount;
    /**
     * Set by onScroll and returned by checkCanDoRefresh, so a pull-to-refresh starts only while
     * the first row is at the very top.
     */
    private boolean atTop;

    /**
     * Adapter index of the last visible article, excluding the footer; it starts at 0, which never
     * matches an empty adapter's last index of -1.
     */
    private int lastVisibleIndex = 0;
    /**
     * Time of the last next-page request; onArticlesLoaded uses it to hold a page back until at
     * least 1.5 seconds after the request.
     */
    private long lastLoadTime;
    private List<Article> articles;
    private List<Article> bannerArticles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_game_news);
        footerView = getLayoutInflater().inflate(R.layout.listview_more, null);
        loadMoreText = footerView.findViewById(R.id.loadmore_text);

        bannerPager = findViewById(R.id.banner_viewpager);
        articleList = findViewById(R.id.article_list);
        loadingView = findViewById(R.id.loading);
        loadingView.setRefreshListener(this);
        refreshLayout = findViewById(R.id.swipe_layout);

        articleAdapter = new ArticleAdapter(this, R.layout.article_list_item);
        articleList.setAdapter(articleAdapter);
        articleList.setOnScrollListener(this);
        articleList.setOnItemClickListener(this);

        // Initialize ViewPager.
        requestHelper = new ArticleRequestHelper(this);
        bannerAdapter = new ArticlePagerAdapter(this, requestHelper, bannerPager);
        bannerPager.setAdapter(bannerAdapter);

        hintView = new ArticleHintView(this);
        bannerPager.setHintView(hintView);
        // The footer is a list row but not an adapter item, which is why onScroll subtracts an
        // extra 1 and onItemClick checks the adapter count.
        articleList.addFooterView(footerView);
        messageHandler = new MessageHandler(this);
        closeButton = findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this);

        initRefresh();
        initData();
    }

    private void initRefresh() {
        final in.srain.cube.views.ptr.header.StoreHouseHeader refreshHeader = new in.srain.cube.views.ptr.header.StoreHouseHeader(this);
        refreshHeader.setPadding(0, (int) AppUtils.dpToPx(this, 15), 0, 0);
        refreshHeader.initWithString("LOADING...");
        refreshLayout.setHeaderView(refreshHeader);
        refreshLayout.addPtrUIHandler(refreshHeader);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setPtrHandler(this);
        // Keeps the refresh header shown for at least 2000 ms, even if data arrives sooner.
        refreshLayout.setLoadingMinTime(1000 * 2);
    }

    private void initData() {
        loader = new ArticleLoader(this, pageSize, this);
        articles = new ArrayList<Article>();
        bannerArticles = new ArrayList<Article>();
        reloadArticles();
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadingText(R.string.loading);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onPageStart(this, "NewsPg");
        if (null != bannerPager) {
            bannerPager.b();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
        Analytics.onPageEnd(this, "NewsPg");
        if (null != bannerPager) {
            bannerPager.a();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 1 pushes the article list into the list adapter; message 2 pushes banners into
        // both the hint view and the pager adapter.
        switch (msg.what) {
            case 1:
                articleAdapter.setArticles(articles);
                break;
            case 2:
                hintView.bindArticles(bannerArticles);
                bannerAdapter.setBanners(bannerArticles);
                break;
            default:
                break;
        }
    }

    public void reloadArticles() {
        // Clearing first makes the page-1 reply count as a first load: it is appended without a
        // check and shown without delay.
        articles.clear();
        loader.loadPage(1);
        loader.load();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int lastIndex = articleAdapter.getCount() - 1;
        // Fires once scrolling stops with the last article visible; with 10 articles loaded
        // lastIndex is 9 and page 10 / 10 + 1 = 2 is requested, while 25 articles give 25 / 10 + 1
        // = 3.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == lastIndex) {
            articleList.requestLayout();
            loader.loadPage((articles.size() / pageSize) + 1);
            lastLoadTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(firstVisibleItem);
        // getChildAt takes an index among visible rows, so with firstVisibleItem 0 it is the top
        // row; atTop needs that row flush with the top, or no rows at all.
        if (firstVisibleItem == 0 && (first == null || first.getTop() == 0)) {
            atTop = true;
        } else {
            atTop = false;
        }
        this.visibleItemCount = visibleItemCount;
        // Minus one for the last visible position and one more for the footer: when the footer is
        // on screen, first 5 with 6 visible covers positions 5 to 10, 10 being the footer, so this
        // is 9.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1 - 1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the footer gives a position equal to the adapter count, which this return
        // ignores.
        if (position >= articleAdapter.getCount()) {
            return;
        }
        Article article = articleAdapter.getItem(position);
        Intent intent = new Intent(this, ArticleDetailActivity.class);
        intent.putExtra("article_id", article.id);
        Analytics.onEvent(this, "nade", "listck");
        startActivity(intent);
    }

    @Override
    public void onArticlesLoaded(int requestType, final List<Article> list) {
        if (requestType == ArticleLoader.TYPE_PAGE) {
            // The page is shown no sooner than 1500 ms after its request: a reply 400 ms after the
            // request waits 1100 ms, while a slower one, or the first page after a reload, is
            // posted at once.
            int delay = (int) (1500L - (System.currentTimeMillis() - lastLoadTime));
            if (articles.isEmpty()) {
                delay = 0;
            }
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A non-empty page is appended only if its last article differs from the
                    // current last one, so a repeat of the most recently appended page is skipped;
                    // with an empty list any reply, even an empty one, is appended.
                    if (articles.isEmpty() || (!list.isEmpty() && !articles.get(articles.size() - 1).equals(list.get(list.size() - 1)))) {
                        articles.addAll(list);
                        messageHandler.sendEmptyMessage(1);
                    }
                    // A reply shorter than pageSize marks the end, and the footer then says there
                    // is no new data.
                    if (list.size() < pageSize) {
                        loadMoreText.setText(R.string.no_new_data);
                    }
                }
            }, delay > 0 ? delay : 0);
        } else if (requestType == ArticleLoader.TYPE_BANNERS) {
            bannerArticles.clear();
            bannerArticles.addAll(list);
            messageHandler.sendEmptyMessage(2);
        }
        // These run for both reply types right away, not after the page delay.
        loadingView.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        refreshLayout.refreshComplete();
    }

    @Override
    public void onLoadError(int requestType, VolleyError error) {
        // With a connection the failure shows only in the footer text and the list stays visible;
        // without one the full error view appears.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadingView.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            loadMoreText.setText(R.string.loading_failed);
        } else {
            loadingView.showError();
        }
        refreshLayout.refreshComplete();
    }

    @Override
    public void onRetry() {
        reloadArticles();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return atTop;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Pull-to-refresh reloads from page 1, the same path that onRetry takes.
        reloadArticles();
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            finish();
        }
    }
}
