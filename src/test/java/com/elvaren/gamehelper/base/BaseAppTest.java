/*
 * Checks that BaseApp's startup saves the installed apps found on its game package list into the
 * Room database, with no duplicates across two starts. Background work is awaited with
 * Robo.awaitIo, and database reads run through Robo.onWorker. Robo.reset runs after each test.
 */
package com.elvaren.gamehelper.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvaren.gamehelper.orm.entity.GameEntity;
import com.elvaren.gamehelper.testing.Robo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** G1: the app start stores every installed app whose package is on the gamepkglist asset. */
@RunWith(RobolectricTestRunner.class)
public class BaseAppTest {
    private BaseApp app;

    @Before
    public void setUp() {
        app = (BaseApp) RuntimeEnvironment.getApplication();
        Robo.trackIo();
    }

    @After
    public void tearDown() throws Exception {
        Robo.reset();
    }

    @Test
    public void startStoresInstalledGamesOnTheListOnce() throws Exception {
        // Two of the three packages are expected to be on the list and com.example.notes is not,
        // so exactly two rows are stored, in the order asserted below.
        Robo.installApp(app, "com.tencent.tmgp.sgame", "王者荣耀");
        Robo.installApp(app, "com.supercell.clashofclans", "部落冲突");
        Robo.installApp(app, "com.example.notes", "Notes");

        // Running onCreate twice, each time followed by awaitIo, proves that a second start adds
        // no second copy.
        app.onCreate();
        Robo.awaitIo();
        app.onCreate();
        Robo.awaitIo();

        List<GameEntity> games = Robo.onWorker(() -> BaseApp.getAppDatabase().gameDao().readSelected());
        assertEquals(2, games.size());
        assertEquals("com.tencent.tmgp.sgame", games.get(0).pkg);
        assertEquals("王者荣耀", games.get(0).name);
        assertEquals("com.supercell.clashofclans", games.get(1).pkg);
        // launchCnt starts at 0 and the white list stays empty: startup writes only game rows.
        assertEquals(0, games.get(1).launchCnt);
        assertTrue(Robo.onWorker(() -> BaseApp.getAppDatabase().whiteListDao().readWhiteList()).isEmpty());
    }
}
