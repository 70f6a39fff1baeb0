/*
 * Checks the application's start: its feature switches, recommended games fetched from a
 * MockWebServer, the scan of installed games, and the set of pending packages. The server is a
 * field, shut down after each test together with Booster.reset. Completion is awaited with
 * Booster.awaitLoaders, and Robo.waitUntil polls a condition rather than sleeping for a fixed
 * time.
 */
package com.fenrorio.gamebooster.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.elvaren.gamehelper.testing.Robo;
import com.fenrorio.gamebooster.module.game.GameManager;
import com.fenrorio.gamebooster.module.recommend.RecommendManager;
import com.fenrorio.gamebooster.testing.Booster;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** B1: the booster's start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IWanApplication.class)
public class IWanApplicationTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        Booster.reset();
        server.shutdown();
    }

    @Test
    public void startReadsTheSwitchesAndLoadsGamesAndRecommendations() throws Exception {
        IWanApplication app = Booster.app();
        // the loaders of the start Robolectric made are done
        Booster.awaitLoaders();
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.racer";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        // CATEGORY_GAME on the application info marks the package as a game, which the final
        // isGame check relies on.
        game.applicationInfo.category = ApplicationInfo.CATEGORY_GAME;
        shadowOf(app.getPackageManager()).installPackage(game);
        // a first start, with the game already installed
        app.getSharedPreferences("booster_games", 0).edit().clear().commit();
        // The mock server answers the recommendation path with a body holding one game, Chess.
        Booster.serve(server, "downloads.example/prefs/recommend.json", new MockResponse().setBody(
                "{\"game\":[{\"packageName\":\"com.example.chess\",\"name\":\"Chess\",\"url\":\"http://downloads.example/c.apk\"}]}"));

        // KP and GIFT are switched on; XXL is not, so getXxlEnabled stays false.
        Booster.switches("KP", "GIFT");

        assertTrue(app.getSwitchStateReady());
        assertTrue(app.getKpEnabled());
        assertTrue(app.getGiftEnabled());
        assertFalse(app.getXxlEnabled());
        assertNotNull(IWanApplication.autoUpdater);
        // The recommendation list fills in the background, so the test polls until it is non-empty
        // before reading the first name.
        Robo.waitUntil(() -> !RecommendManager.getInstance(app).getGameList().isEmpty());
        assertEquals("Chess", RecommendManager.getInstance(app).getGameList().get(0).name);
        Booster.awaitLoaders();
        assertTrue(GameManager.getInstance(app).isGame("com.example.racer"));
    }

    @Test
    public void switchesStayOffUntilTheClientAnswers() {
        IWanApplication app = Booster.app();
        // Calling onCreate again leaves the switches not ready until the main looper runs its
        // queued tasks; with no switch set, KP then stays off.
        app.onCreate();
        assertFalse(app.getSwitchStateReady());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getSwitchStateReady());
        assertFalse(app.getKpEnabled());
    }

    @Test
    public void toolScreensPackagesJoinOneSet() {
        IWanApplication app = Booster.app();
        // Two packages added one after the other are both held; removing both afterwards undoes
        // this test's additions.
        app.addPendingPackage("com.example.root");
        app.addPendingPackage("com.example.wifi");
        assertTrue(app.containsPendingPackage("com.example.root"));
        assertTrue(app.containsPendingPackage("com.example.wifi"));
        app.removePendingPackage("com.example.root");
        app.removePendingPackage("com.example.wifi");
    }
}
