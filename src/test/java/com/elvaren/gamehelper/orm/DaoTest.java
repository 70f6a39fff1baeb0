/*
 * Checks the Room DAOs for games and the white list on an in-memory AppDataBase that is built for
 * each test and closed after it. The tests cover filtering by the selected flag, lookup by name
 * and package together, lookup by id, update counts, and that neither table sees the other's rows.
 */
package com.elvaren.gamehelper.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.Room;

import com.elvaren.gamehelper.orm.dao.GameDao;
import com.elvaren.gamehelper.orm.dao.WhiteListDao;
import com.elvaren.gamehelper.orm.database.AppDataBase;
import com.elvaren.gamehelper.orm.entity.GameEntity;
import com.elvaren.gamehelper.orm.entity.WhiteListEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The DAO rules that G1, G6, G8, G9 and G13 rest on. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    private AppDataBase db;
    private GameDao games;
    private WhiteListDao whiteList;

    @Before
    public void setUp() {
        // Being in memory, the database carries nothing between tests; allowMainThreadQueries
        // lifts Room's refusal of main-thread queries, so the DAO calls run directly.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDataBase.class)
                .allowMainThreadQueries().build();
        games = db.gameDao();
        whiteList = db.whiteListDao();
    }

    @After
    public void tearDown() {
        db.close();
    }

    private static GameEntity game(String name, String pkg, boolean selected) {
        GameEntity game = new GameEntity();
        game.name = name;
        game.pkg = pkg;
        game.selected = selected;
        return game;
    }

    @Test
    public void gameQueries() {
        // insert returns the new row id, which readById uses below; only this game is selected.
        long sgame = games.insert(game("王者荣耀", "com.tencent.tmgp.sgame", true));
        games.insert(game("和平精英", "com.tencent.tmgp.pubgmhd", false));

        assertEquals(1, games.readSelected().size());
        assertEquals("com.tencent.tmgp.sgame", games.readSelected().get(0).pkg);
        assertEquals(sgame, games.readByName("王者荣耀", "com.tencent.tmgp.sgame").uid);
        // readByName needs both name and package to match: the right name with another package
        // gives null.
        assertNull(games.readByName("王者荣耀", "com.tencent.tmgp.pubgmhd"));
        assertEquals("王者荣耀", games.readById(sgame).name);
        // An id with no row returns null rather than throwing.
        assertNull(games.readById(99));

        GameEntity played = games.readById(sgame);
        played.launchCnt++;
        // update returns the number of rows changed, here 1, and the incremented launchCnt is read
        // back.
        assertEquals(1, games.update(played));
        assertEquals(1, games.readById(sgame).launchCnt);
    }

    @Test
    public void whiteListIsApartFromTheGames() {
        games.insert(game("王者荣耀", "com.tencent.tmgp.sgame", true));
        WhiteListEntity wechat = new WhiteListEntity();
        wechat.name = "微信";
        wechat.pkg = "com.tencent.mm";
        wechat.selected = true;
        whiteList.insert(wechat);

        assertEquals(1, whiteList.readWhiteList().size());
        assertEquals("com.tencent.mm", whiteList.readWhiteList().get(0).pkg);
        // Each DAO misses the other table's entry, even with an exact name and package.
        assertNull(whiteList.readByName("王者荣耀", "com.tencent.tmgp.sgame"));
        assertEquals(1, games.readSelected().size());
        assertNull(games.readByName("微信", "com.tencent.mm"));
    }
}
