/*
 * Checks the add-game screen's two pages: the first lists installed apps and toggles each as a
 * game on click, the second lists recommended games and starts a download on click. The
 * recommendation cache file is written, then loaded with preload and refresh before the screen is
 * set up, so the second page has its item at creation. The pages are taken from the support
 * fragment manager in order, page 0 then page 1.
 */
package com.fenrorio.gamebooster.module.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaren.gamehelper.testing.Robo;
import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.base.IWanApplication;
import com.fenrorio.gamebooster.module.download.DownloadHelper;
import com.fenrorio.gamebooster.module.game.GameManager;
import com.fenrorio.gamebooster.module.recommend.RecommendManager;
import com.fenrorio.gamebooster.testing.Booster;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.util.List;

/** B12: adding games: installed apps ticked as games, recommended games downloaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IWanApplication.class)
public class AddNewGameActivityTest {

    @After
    public void tearDown() throws Exception {
        Booster.reset();
    }

    @Test
    public void localAppsBecomeGamesAndRecommendedOnesDownload() throws Exception {
        Robo.installApp(Booster.app(), "com.example.racer", "Racer");
        RecommendManager recommend = RecommendManager.getInstance(Booster.app());
        // The cache holds one game, Chess, with its download URL, written as UTF-8 JSON.
        Files.write(recommend.getCacheFile().toPath(), ("{\"game\":[{\"packageName\":\"com.example.chess\","
                + "\"name\":\"Chess\",\"url\":\"http://downloads.example/chess.apk\"}]}").getBytes("UTF-8"));
        recommend.preload();
        recommend.refresh();

        AddNewGameActivity activity = Robolectric.setupActivity(AddNewGameActivity.class);
        assertEquals("添加游戏", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        ListView local = (ListView) pages.get(0).getView().findViewById(R.id.app_list);
        assertEquals("Racer", ((TextView) local.getAdapter().getView(0, null, local).findViewById(R.id.app_name)).getText());
        // A click adds the app as a game and a second click on the same row removes it, so the row
        // toggles.
        local.performItemClick(null, 0, 0);
        assertTrue(GameManager.getInstance(activity).isGame("com.example.racer"));
        local.performItemClick(null, 0, 0);
        assertFalse(GameManager.getInstance(activity).isGame("com.example.racer"));

        ListView recommended = (ListView) pages.get(1).getView().findViewById(R.id.app_list);
        // The recommended adapter's item 0 is the game's name itself.
        assertEquals("Chess", recommended.getAdapter().getItem(0));
        recommended.performItemClick(null, 0, 0);
        // Clicking the row enqueues a download; the task found for "game" and the package carries
        // the name Chess.
        assertEquals("Chess", DownloadHelper.getDownloadManager(activity).c("game", "com.example.chess").c);
    }
}
