/*
 * Checks the installed-app picker. It must list an app by its label even when that label is styled
 * text, and a picked app must be stored once across two rounds and counted on MainActivity's boost
 * tab. Each test installs com.game.one, starts the manifest providers and turns on Robo's I/O and
 * time tracking. showPicker and tap are public static and work with any picker activity class and
 * grid id. The grid is read through its BaseQuickAdapter data, whose items are GameBO.
 */
package com.elvaren.gamehelper.pages.app_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.text.SpannedString;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.base.BaseApp;
import com.elvaren.gamehelper.orm.bo.GameBO;
import com.elvaren.gamehelper.orm.entity.GameEntity;
import com.elvaren.gamehelper.pages.main.MainActivity;
import com.elvaren.gamehelper.testing.Robo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** G9: adding games by picking installed apps. */
@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robo.startManifestProviders(app);
        Robo.trackIo();
        Robo.trackTime();
        Robo.installApp(app, "com.game.one", "Game One");
    }

    @After
    public void tearDown() throws Exception {
        Robo.reset();
    }

    /** Shows the picker's grid of installed apps. */
    public static <T extends Activity> T showPicker(Class<T> picker) throws InterruptedException {
        // awaitIo waits for the background app load, then 100 ms of idle lets the main thread show
        // the loaded grid.
        T activity = Robolectric.buildActivity(picker).setup().get();
        Robo.awaitIo();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** Taps the app with that package in the picker's grid, then lets the debounce pass. */
    public static void tap(Activity picker, int grid, String pkg) {
        // Positions come from the adapter data, and the view holder at each matching position is
        // clicked, so the row must already be laid out or the holder lookup returns null.
        RecyclerView list = picker.findViewById(grid);
        List<?> apps = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < apps.size(); i++) {
            if (((GameBO) apps.get(i)).getPkg().equals(pkg)) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        // 200 ms of simulated time lets the click debounce pass before the next click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void anAppWithAStyledLabelIsListedByName() throws Exception {
        // The label is installed empty and then replaced by a SpannedString, so the picker must
        // take the text of any CharSequence label.
        Robo.installApp(app, "com.game.styled", "");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.game.styled")
                .applicationInfo.nonLocalizedLabel = new SpannedString("Styled Game");
        AppListActivity picker = showPicker(AppListActivity.class);
        List<?> apps = ((BaseQuickAdapter<?, ?>) ((RecyclerView) picker.findViewById(R.id.rv_aal)).getAdapter()).getData();
        boolean listed = false;
        for (Object item : apps) {
            listed |= "Styled Game".equals(((GameBO) item).getName());
        }
        assertTrue(listed);
    }

    @Test
    public void pickedAppIsStoredOnceAndShownOnTheBoostTab() throws Exception {
        // Both rounds pick the same app, and one stored row must remain, so picking an app that is
        // already stored adds no copy.
        for (int round = 0; round < 2; round++) {
            AppListActivity picker = showPicker(AppListActivity.class);
            picker.findViewById(R.id.btn_aal_add).performClick();
            // Add with nothing picked must leave the picker open.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertFalse(picker.isFinishing()); // nothing picked yet
            tap(picker, R.id.rv_aal, "com.game.one");
            assertFalse(picker.isFinishing());

            picker.findViewById(R.id.btn_aal_add).performClick();
            assertTrue(picker.isFinishing());
            // awaitIo lets the save finish before the next round reopens the picker.
            Robo.awaitIo();
        }

        List<GameEntity> games = Robo.onWorker(() -> BaseApp.getAppDatabase().gameDao().readSelected());
        assertEquals(1, games.size());
        assertEquals("Game One", games.get(0).name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Robo.awaitIo();
        shadowOf(Looper.getMainLooper()).idle();
        // The boost tab's count text must reflect the one stored game.
        assertEquals("本机游戏(1)", ((TextView) main.findViewById(R.id.tv_vhb_cnts)).getText().toString());
    }
}
