/*
 * Exercises the JsonSerializeProcess singleton on the external storage that CrackEnv sets up and
 * tears down around each test. GameItems are told apart by package name: saving the same package
 * twice keeps one entry, a tag adds an item to a named group, and clean removes by package name.
 * Observers registered for a class hear each successful save and may unregister from inside the
 * callback. They hear nothing when the save cannot write.
 */
package com.jaldara.jsonserialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.elvaren.gamehelper.testing.CrackEnv;
import com.jaldara.lib.datainterface.domain.GameItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** C8: the JSON object cache: save, load (all, by tag), clean one, clean all. */
@RunWith(RobolectricTestRunner.class)
public class JsonSerializeProcessTest {
    private JsonSerializeProcess process;

    @Before
    public void setUp() throws Exception {
        CrackEnv.setUp();
        process = JsonSerializeProcess.getInstance();
    }

    @After
    public void tearDown() {
        CrackEnv.tearDown();
    }

    private static GameItem game(String pkg, int wishes) {
        GameItem item = new GameItem();
        item.setPackagename(pkg);
        item.setWishcount(wishes);
        return item;
    }

    @Test
    public void savedItemsLoadBackAndCleanAway() throws Exception {
        process.saveProcess(game("com.example.a", 1));
        process.saveProcess(game("com.example.a", 2));
        process.saveProcess(game("com.example.b", 0), "fav");

        // The tagged item is included as well: 2 is one entry for com.example.a plus the fav entry
        // for com.example.b.
        List<GameItem> all = process.loadAllDatas(GameItem.class, null);
        assertEquals(2, all.size());
        assertEquals(1, process.loadDatasByTagName(GameItem.class, "fav", null).size());
        assertTrue(process.haveData(game("com.example.b", 0), "fav"));
        File dir = new File(Environment.getExternalStorageDirectory(), "elvaren/cache");
        // The first entry under elvaren/cache is itself a folder, and the saved items are files
        // inside it.
        File saved = dir.listFiles()[0].listFiles()[0];
        // The package name never appears as UTF-8 text in the stored bytes, so the item is not
        // written as plain JSON text.
        assertFalse(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("com.example"));

        // The wish count 0 differs from the saved 2, yet the com.example.a entry goes, because
        // matching is by package name.
        process.clean(game("com.example.a", 0));
        List<GameItem> left = process.loadAllDatas(GameItem.class, null);
        assertEquals(1, left.size());
        assertEquals("com.example.b", left.get(0).getPackagename());
    }

    @Test
    public void cleanAllEmptiesTheCacheAndTellsTheListener() {
        process.saveProcess(game("com.example.a", 0));
        final List<String> events = new ArrayList<>();
        process.cleanAll(new LoadListener<GameItem>() {
            public void onLoadStart() { events.add("start"); }
            public void onLoadError() { events.add("error"); }
            public void onLoadEnd() { events.add("end"); }
            public void onLoadEmpty() { events.add("empty"); }
        });
        // Only start and end are reported; neither onLoadEmpty nor onLoadError is called.
        assertEquals("[start, end]", events.toString());
        assertTrue(process.loadAllDatas(GameItem.class, null).isEmpty());
    }

    /**
     * Records the package of the first item it hears about, then unregisters itself inside
     * dataAdded. The process must therefore cope with its observer list changing while it walks
     * it.
     */
    private JsonDataObserver observer(List<String> added) {
        return new JsonDataObserver() {
            public String getTagName() { return null; }
            public void dataAdded(Object data) {
                added.add(((GameItem) data).getPackagename());
                process.unregisterObserver(GameItem.class, this); // only the first save
            }
            public void dataRemoved(Object data) { }
        };
    }

    @Test
    public void observersMayUnregisterWhileTold() {
        List<String> added = new ArrayList<>();
        process.registerObserver(GameItem.class, observer(added));
        process.registerObserver(GameItem.class, observer(added));
        assertTrue(process.saveProcess(game("com.example.a", 0)));
        assertTrue(process.saveProcess(game("com.example.b", 0)));
        // Both observers heard com.example.a and neither heard com.example.b, since each removed
        // itself during the first save.
        assertEquals("[com.example.a, com.example.a]", added.toString());
    }

    @Test
    public void aSaveThatCannotWriteSaysSoAndTellsNoObserver() throws Exception {
        List<String> added = new ArrayList<>();
        process.registerObserver(GameItem.class, observer(added));
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        assertTrue(new File(root, "elvaren").createNewFile()); // a file where the cache folder goes
        assertFalse(process.saveProcess(game("com.example.a", 0)));
        assertTrue(added.isEmpty());
    }
}
