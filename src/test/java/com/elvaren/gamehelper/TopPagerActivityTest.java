/*
 * Checks the scan screen against a MockWebServer that serves canned responses in the order they
 * are queued. Requests reach that server through Robo.proxyTo, and one installed app,
 * com.example.racer, is what the scan sends. The tests cover a match that opens CrackGameActivity
 * with only the non-online game, a failed scan followed by an empty one, saved games that skip the
 * network, and the icon carousel wrapping round.
 */
package com.elvaren.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.TextView;

import com.elvaren.gamehelper.testing.CrackEnv;
import com.elvaren.gamehelper.testing.Robo;
import com.elvaren.gamehelper.widget.GalleryLooper;
import com.jaldara.jsonserialize.JsonSerializeProcess;
import com.jaldara.lib.datainterface.domain.GameItem;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

/** C1: the scan matches the installed apps against the match service, then opens the results. */
@RunWith(RobolectricTestRunner.class)
public class TopPagerActivityTest {
    /**
     * Started in each setUp and shut down in tearDown, so no queued response leaks into another
     * test.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        CrackEnv.setUp();
        server = new MockWebServer();
        server.start();
        Robo.proxyTo(server);
        Robo.installApp(RuntimeEnvironment.getApplication(), "com.example.racer", "Racer");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        CrackEnv.tearDown();
    }

    /**
     * Builds TopPagerActivity and taps the scan button; callers wait for the outcome because the
     * request completes asynchronously.
     */
    private TopPagerActivity scan() throws Exception {
        TopPagerActivity activity = Robolectric.buildActivity(TopPagerActivity.class).setup().get();
        activity.findViewById(R.id.top_pager_scaner_btn).performClick();
        return activity;
    }

    @Test
    public void scanPostsTheUserAppsAndOpensTheGamesNotOnline() throws Exception {
        // racer has a cracked version and online is flagged online; only racer should reach the
        // results screen, though both rows are saved.
        server.enqueue(new MockResponse().setBody("{\"total\":2,\"rows\":["
                + "{\"packagename\":\"com.example.racer\",\"title\":\"Racer\",\"money\":\"6\",\"hascreakversion\":true},"
                + "{\"packagename\":\"com.example.online\",\"title\":\"Online\",\"online\":true}]}"));
        TopPagerActivity activity = scan();
        // The activity finishes itself after starting the results screen, so isFinishing marks the
        // end of the scan.
        Robo.waitUntil(() -> activity.isFinishing());

        RecordedRequest request = server.takeRequest();
        // A request sent through a proxy carries the full URL in its request line, which lets the
        // test check both the host and the path.
        assertTrue(request.getRequestLine().startsWith("POST http://api0.example/mzwhelper/mzw_crack_match.php"));
        // The body is URL-encoded, so it is decoded before searching it for the installed
        // package's JSON.
        assertTrue(URLDecoder.decode(request.getBody().readUtf8(), "UTF-8").contains("\"packagename\":\"com.example.racer\""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CrackGameActivity.class.getName(), next.getComponent().getClassName());
        List<GameItem> games = next.getParcelableArrayListExtra("crack_game_bundle");
        assertEquals(1, games.size());
        assertEquals("com.example.racer", games.get(0).getPackagename());
        assertEquals(2, JsonSerializeProcess.getInstance().loadAllDatas(GameItem.class, null).size());
    }

    @Test
    public void failedOrEmptyScanSaysSoAndCanRunAgain() throws Exception {
        // The first scan gets a 500 and the retry an empty row list; each produces its own toast.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"total\":0,\"rows\":[]}"));
        TopPagerActivity activity = scan();
        Robo.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.request_error), ShadowToast.getTextOfLatestToast());
        TextView button = activity.findViewById(R.id.top_pager_scaner_btn);
        // After the failure the button is back to its idle label, ready to be pressed again.
        assertEquals(activity.getString(R.string.top_pager_btn), button.getText().toString());

        button.performClick();
        Robo.waitUntil(() -> activity.getString(R.string.empty_error).equals(ShadowToast.getTextOfLatestToast()));
        // Two requests in total: the retry sent one new request and the failed one was not
        // repeated on its own.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void savedGamesGoStraightToTheResults() throws Exception {
        // With a game already saved, the screen goes straight to the results with the no-dialog
        // flag set and sends no request.
        GameItem saved = new GameItem();
        saved.setPackagename("com.example.racer");
        JsonSerializeProcess.getInstance().saveProcess(saved);

        TopPagerActivity activity = Robolectric.buildActivity(TopPagerActivity.class).setup().get();
        Robo.waitUntil(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("crack_game_dont_open_dialog_bundle", false));
        assertEquals(1, next.<GameItem>getParcelableArrayListExtra("crack_game_bundle").size());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void iconCarouselTurnsBackToTheFirstIconAfterTheLast() {
        // init with two entries gives a two-item gallery; each message with what 1000 moves the
        // selection one step, from 0 to 1, then from the last item back to 0.
        GalleryLooper looper = new GalleryLooper(RuntimeEnvironment.getApplication());
        looper.init(Arrays.asList(new PackageInfo(), new PackageInfo()));
        Gallery gallery = (Gallery) looper.getChildAt(0);
        looper.handler.sendEmptyMessage(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, gallery.getSelectedItemPosition());
        looper.handler.sendEmptyMessage(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, gallery.getSelectedItemPosition());
    }
}
