/*
 * Checks that each web page loads its address, shows its title and offers a retry after a failed
 * load. failAndRetry drives the page's WebViewClient by hand, calling the start, error and finish
 * callbacks in the order a failed load produces them. It then taps the loading view and replays a
 * clean start and finish. Three pages are set up plainly; the forum page gets its address and
 * title through intent extras.
 */
package com.fenrorio.gamebooster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenrorio.gamebooster.base.IWanApplication;
import com.fenrorio.gamebooster.module.game.activity.ForumsGiftsWebViewActivity;
import com.fenrorio.gamebooster.testing.Booster;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** B6: the web pages, and their loading view's retry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IWanApplication.class)
public class WebPagesTest {

    @After
    public void tearDown() throws Exception {
        Booster.reset();
    }

    /**
     * Starts loading, fails (the failed page reports finished too: the error stays), and taps the
     * error: the page loads again.
     */
    private static void failAndRetry(Activity activity, String url, String title) {
        WebView web = activity.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        // The last loaded URL matches, so the page started loading its address during setup.
        assertEquals(url, shadow.getLastLoadedUrl());
        assertEquals(title, ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        View loading = activity.findViewById(R.id.loading);
        WebViewClient client = shadow.getWebViewClient();
        // onPageStarted makes the loading view visible.
        client.onPageStarted(web, url, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The error arrives before onPageFinished, and the retry message must still be shown after
        // that finish call.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
        client.onPageFinished(web, url);
        assertEquals(activity.getString(R.string.load_failed_retry), text(loading));
        assertEquals(View.VISIBLE, loading.getVisibility());

        // Tapping the loading view reloads exactly once; a clean start and finish then hide it.
        loading.performClick();
        assertEquals(1, shadow.getReloadInvocations());
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        assertEquals(View.GONE, loading.getVisibility());
    }

    private static String text(View loading) {
        // The message is the loading view's second child (index 1); the casts throw if the view is
        // not a ViewGroup or that child is not a TextView.
        return ((TextView) ((android.view.ViewGroup) loading).getChildAt(1)).getText().toString();
    }

    @Test
    public void giftPage() {
        failAndRetry(Robolectric.setupActivity(GiftActivity.class), "http://downloads.example/prefs/gift.html", "发现");
    }

    @Test
    public void privacyAndServicePages() {
        failAndRetry(Robolectric.setupActivity(PrivacyPolicyActivity.class), "http://site.example/隐私声明-31", "隐私政策");
        failAndRetry(Robolectric.setupActivity(ServicesProtocolsActivity.class), "http://site.example/用户协议-31", "服务协议");
    }

    @Test
    public void forumPageFromItsExtras() {
        Intent intent = new Intent(Booster.app(), ForumsGiftsWebViewActivity.class)
                .putExtra("url", "http://forum.example/racer").putExtra("title", "Racer forum").putExtra("isforums", true);
        // buildActivity with the intent gets the extras to the activity before it is created,
        // which a plain setupActivity call cannot do.
        failAndRetry(Robolectric.buildActivity(ForumsGiftsWebViewActivity.class, intent).setup().get(),
                "http://forum.example/racer", "Racer forum");
    }
}
