/*
 * Drives the game news list and an article's page in Robolectric against a MockWebServer whose
 * dispatcher picks each answer from the request line. setUp installs that dispatcher and sends the
 * app's HTTP traffic to the server before every test. Tests then flip the volatile failing and
 * firstPageSize fields partway through to change what later requests get. List checks count
 * adapter rows, and one of those rows is the footer, so a full page of ten articles shows as
 * eleven rows. tearDown resets the booster's singletons before shutting the server down.
 */
package com.fenrorio.gamebooster.module.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaren.gamehelper.testing.Robo;
import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.base.IWanApplication;
import com.fenrorio.gamebooster.module.article.ArticleDetailActivity;
import com.fenrorio.gamebooster.testing.Booster;
import com.fenrorio.gamebooster.view.LoadInsideView;
import com.jude.rollviewpager.RollPagerView;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** B17: the game news list and an article's page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IWanApplication.class)
public class GameNewsActivityTest {
    /**
     * Asset URL the article WebView is expected to load first; the article body is added to it
     * later through JavaScript.
     */
    private static final String PAGE = "file:///android_asset/html/article_page.html";
    private final MockWebServer server = new MockWebServer();
    /**
     * Volatile because dispatch runs on the server's threads while the test thread writes it;
     * while true, every request gets a 404.
     */
    private volatile boolean failing;
    /**
     * Articles on page one; 10 fills a whole page of size=10, so the list asks for page 2, while
     * the retry test sets 2 to get a short list.
     */
    private volatile int firstPageSize = 10;

    /**
     * Builds a JSON array with ids from to to, inclusive, each preceded by a comma except the
     * first; articles(11, 13) gives three entries with ids 11, 12 and 13.
     */
    private static String articles(int from, int to) {
        StringBuilder json = new StringBuilder("[");
        for (int i = from; i <= to; i++) {
            json.append(i == from ? "" : ",").append("{\"id\":\"").append(i).append("\",\"title\":\"News ").append(i)
                    .append("\",\"source\":\"GameSite\",\"content\":\"<p>Body</p>\",\"sourceUrl\":\"http://news.example/s\"}");
        }
        return json.append("]").toString();
    }

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String line = request.getRequestLine();
                // Matches substrings of the request line: type=1 pages for the list, type=3 for
                // the two banners, and "?id=7 " for the single article, where the trailing space
                // ends the query so id=70 would not match; anything else falls through to null.
                String body = failing ? null : line.contains("type=1&page=1&size=10") ? articles(1, firstPageSize)
                        : line.contains("type=1&page=2&size=10") ? articles(11, 13)
                        : line.contains("type=3") ? "[{\"id\":\"b1\",\"title\":\"Banner A\"},{\"id\":\"b2\",\"title\":\"Banner B\"}]"
                        : line.contains("?id=7 ") ? articles(7, 7) : null;
                // A null body from either the failing flag or an unmatched request becomes a 404,
                // which the activity must treat as a failed load.
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        // From here on the app's HTTP requests reach this server instead of the hosts named in its
        // URLs.
        Robo.proxyTo(server);
    }

    @After
    public void tearDown() throws Exception {
        Booster.reset();
        server.shutdown();
    }

    /** Runs the main looper, its clock moving, until the list holds that many rows (the footer one of them). */
    private static void awaitRows(ListView list, int rows) throws InterruptedException {
        // Each check advances the main looper's clock by 100 ms, so delayed posts such as the list
        // update get a chance to run before the row count is read again.
        Robo.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getAdapter().getCount() == rows;
        });
    }

    @Test
    public void theListPagesRefreshesAndOpensAnArticle() throws Exception {
        GameNewsActivity news = Robolectric.setupActivity(GameNewsActivity.class);
        ListView list = news.findViewById(R.id.article_list);
        // 11 rows are page one's ten articles plus the footer.
        awaitRows(list, 11);
        assertEquals(View.GONE, news.findViewById(R.id.loading).getVisibility());
        RollPagerView banner = news.findViewById(R.id.banner_viewpager);
        // Banners load through their own request, so the test waits for the caption in the
        // banner's second child to show the index, the count and the first title.
        Robo.waitUntil(() -> "1/2  Banner A".equals(((TextView) banner.getChildAt(1)).getText().toString()));

        // the footer comes into view and the scrolling stops: the next page, the last one
        news.onScroll(list, 1, 10, 11);
        // onScroll alone is not enough here; the next page is expected only once the scroll state
        // goes idle with the footer in view.
        news.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 14 rows are ten plus page two's three articles plus the footer; three is fewer than the
        // page size of 10, so the footer is expected to show its end-of-list text.
        awaitRows(list, 14);
        TextView footer = news.findViewById(R.id.loadmore_text);
        assertEquals("没有更多了", footer.getText().toString());

        // Clicking the footer at position 13 must start nothing, while position 6 opens the
        // article with id "7" because positions count from 0 and ids from 1.
        list.performItemClick(footer, 13, 0);
        assertNull(shadowOf(news).getNextStartedActivity());
        list.performItemClick(null, 6, 6);
        Intent open = shadowOf(news).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("7", open.getStringExtra("article_id"));

        // pulled down: page 1 again
        news.onRefreshBegin(null);
        // The refresh drops page two's rows, bringing the list back from 14 rows to 11.
        awaitRows(list, 11);
    }

    @Test
    public void aFailedLoadShowsInTheFooterAndScrollingDownLoadsAgain() throws Exception {
        // Failing from the first request, so the first page's error appears as footer text and the
        // full-screen loading view is hidden.
        failing = true;
        GameNewsActivity news = Robolectric.setupActivity(GameNewsActivity.class);
        ListView list = news.findViewById(R.id.article_list);
        TextView footer = news.findViewById(R.id.loadmore_text);
        Robo.waitUntil(() -> "加载失败，滑到底部重试".equals(footer.getText().toString()));
        assertEquals(View.GONE, news.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, news.findViewById(R.id.close_btn).getVisibility());

        failing = false;
        // After recovery only two articles come back, so the reload triggered by scrolling shows 2
        // + 1 footer = 3 rows.
        firstPageSize = 2;
        news.onScroll(list, 0, 1, 1);
        news.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        awaitRows(list, 3);
    }

    @Test
    public void offlineTheErrorViewRetries() throws Exception {
        failing = true;
        // -1 means no active network; offline, the error is expected in the loading view rather
        // than in the footer, and clicking that view retries.
        Booster.network(-1);
        GameNewsActivity news = Robolectric.setupActivity(GameNewsActivity.class);
        LoadInsideView loading = news.findViewById(R.id.loading);
        Robo.waitUntil(() -> "加载失败，点击重试".equals(((TextView) loading.getChildAt(1)).getText().toString()));

        failing = false;
        loading.performClick();
        awaitRows((ListView) news.findViewById(R.id.article_list), 11);
    }

    @Test
    public void anArticleIsRenderedIntoItsPageAndAFailedLoadRetries() throws Exception {
        failing = true;
        ArticleDetailActivity page = Robolectric.buildActivity(ArticleDetailActivity.class,
                new Intent(Booster.app(), ArticleDetailActivity.class).putExtra("article_id", "7")).setup().get();
        LoadInsideView loading = page.findViewById(R.id.loading);
        Robo.waitUntil(() -> "加载失败，点击重试".equals(((TextView) loading.getChildAt(1)).getText().toString()));
        WebView web = page.findViewById(R.id.webview);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView does not run pages, so the test reports the page as finished
        // itself before the retry supplies the article.
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);

        failing = false;
        loading.performClick();
        Robo.waitUntil(() -> loading.getVisibility() == View.GONE);
        // Once the retry gets articles(7, 7), the page is expected to call appendHtml with markup
        // that starts with the origin paragraph and names the source from the JSON.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("appendHtml(\"<p class=\\\"origin\\\">"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("来源：GameSite"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.close_btn).getVisibility());
    }
}
