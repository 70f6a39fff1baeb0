/*
 * Tests the mini-game screens against a MockWebServer that Booster.serve is given with SNAKE, a
 * one-game list, under games.json. The game SDK is then initialised by hand with a plain-HTTP base
 * host. The first test waits for the list to hold one game, clicks it, and checks that the page is
 * shown, loads the game's URL, and exposes a GameJs bridge reporting the game's id, name and app
 * id. The second test checks only that the other screen's list fills the same way.
 */
package com.fenrorio.gamebooster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.cmcm.cmgame.activity.BaseGameJs;
import com.elvaren.gamehelper.testing.Robo;
import com.fenrorio.gamebooster.base.IWanApplication;
import com.fenrorio.gamebooster.testing.Booster;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** B7: the mini-game centre: the game list, a game's page, and the page's JS calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IWanApplication.class)
public class GiftGameJavaActivityTest {
    /**
     * One game, id g7 with its name and URL, from which every value asserted below follows.
     */
    private static final MockResponse SNAKE = new MockResponse()
            .setBody("[{\"gameId\":\"g7\",\"name\":\"Snake\",\"url\":\"http://game-sdk.example/g7\"}]");
    /**
     * Each test gets its own server, which tearDown shuts down after Booster.reset.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        Booster.reset();
        server.shutdown();
    }

    @Test
    public void aGameOfTheListOpensAndItsPageAsksTheBridge() throws Exception {
        Booster.serve(server, "games.json", SNAKE);
        // as IWanApplication starts the SDK, with a plain-http host that the local server can answer for
        com.cmcm.cmgame.gamedata.a_2 config = new com.cmcm.cmgame.gamedata.a_2();
        config.a("YOUR_APP_ID");
        config.b("http://game-sdk.example");
        com.cmcm.cmgame.a_2.a(Booster.app(), config, new GameSdkCallback(), false);

        GiftGameJavaActivity activity = Robolectric.setupActivity(GiftGameJavaActivity.class);
        ViewGroup gameView = activity.findViewById(R.id.gameView);
        // The game view holds the list as child 0 and the page as child 1.
        ListView list = (ListView) gameView.getChildAt(0);
        // The list is filled from another thread, so the main looper is idled every 10 ms, for up
        // to 10 s, until one row is there.
        Robo.waitUntil(() -> list.getAdapter().getCount() == 1);
        // Clicks position 0 with no row view and id 0, which is enough to pick the first game.
        list.performItemClick(null, 0, 0);

        WebView page = (WebView) gameView.getChildAt(1);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("http://game-sdk.example/g7", shadowOf(page).getLastLoadedUrl());
        BaseGameJs js = (BaseGameJs) shadowOf(page).getJavascriptInterface("GameJs");
        // The bridge lists game ids as a JSON array, here the single id g7.
        assertEquals("[\"g7\"]", js.getGameList());
        assertEquals("Snake", js.getGameNameByID("g7"));
        // An unknown id gives an empty string rather than null.
        assertEquals("", js.getGameNameByID("none"));
        // The app id the bridge reports is the same string given when the SDK was initialised
        // above.
        assertEquals("YOUR_APP_ID", js.getAppId());
    }

    @Test
    public void theOtherGameScreenShowsTheListInItsGameView() throws Exception {
        Booster.serve(server, "games.json", SNAKE);
        com.cmcm.cmgame.gamedata.a_2 config = new com.cmcm.cmgame.gamedata.a_2();
        // No app id is set here; only the base host matters for loading the list.
        config.b("http://game-sdk.example");
        com.cmcm.cmgame.a_2.a(Booster.app(), config, new GameSdkCallback(), false);

        GiftGameAcitivty activity = Robolectric.setupActivity(GiftGameAcitivty.class);
        ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.gameView)).getChildAt(0);
        // The test passes once this screen's list has filled with the one game.
        Robo.waitUntil(() -> list.getAdapter().getCount() == 1);
    }
}
