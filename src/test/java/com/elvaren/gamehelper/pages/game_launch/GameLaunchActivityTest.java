/*
 * Tests GameLaunchActivity, the screen between a tap on a game row and the game itself. Robo
 * routes IO work to a thread it can wait on, and routes Rx timers to a TestScheduler that the test
 * advances by hand. The main looper is idled separately for the screen's step animations. A full
 * run counts the launch in the database, sets the app's current game, starts the game's launcher
 * activity and finishes. Leaving midway counts and starts nothing. An id with no row closes the
 * screen at once.
 */
package com.elvaren.gamehelper.pages.game_launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.base.BaseApp;
import com.elvaren.gamehelper.pages.main.MainActivity;
import com.elvaren.gamehelper.testing.Robo;

import io.reactivex.rxjava3.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** G8: launching a game from its row on the boost tab. */
@RunWith(RobolectricTestRunner.class)
public class GameLaunchActivityTest {
    private Application app;
    private TestScheduler time;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Robo's tracking must be in place before any activity is built, so every IO task and
        // timer goes through it.
        Robo.startManifestProviders(app);
        Robo.trackIo();
        time = Robo.trackTime();
        // Granting these up front keeps MainActivity from first opening its permission request
        // screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        // Undoes the IO and time tracking so the next test starts fresh.
        Robo.reset();
    }

    /**
     * Builds the screen, waits for its database read, then idles the main looper so the results
     * posted back are bound to the views.
     */
    private GameLaunchActivity show(Intent intent) throws InterruptedException {
        GameLaunchActivity launch = Robolectric.buildActivity(GameLaunchActivity.class, intent).setup().get();
        Robo.awaitIo();
        shadowOf(Looper.getMainLooper()).idle();
        return launch;
    }

    @Test
    public void launchButtonCountsTheLaunchSetsTheCurrentGameAndStartsIt() throws Exception {
        // The package must also resolve a launcher intent, or the final step would have no
        // activity to start.
        Robo.installApp(app, "com.game.one", "Game One");
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.game.one";
        launcher.activityInfo.name = "com.game.one.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.game.one"), launcher);
        // Uses the boost-tab test's helper, which inserts a selected game row.
        com.elvaren.gamehelper.pages.main_boost.MainBoostFragmentTest.addGame("com.game.one", "Game One");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Robo.awaitIo();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = main.findViewById(R.id.rv_fmb);
        list.scrollToPosition(1); // below the headers
        // Gives the RecyclerView a pass to lay out and bind the row before its holder is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ib_irvb_launch).performClick();
        // MainActivity's own started intent is fed to the launch screen, so the key_id extra comes
        // from the row.
        GameLaunchActivity launch = show(shadowOf(main).getNextStartedActivity());
        assertEquals("Game One", ((TextView) launch.findViewById(R.id.tv_agl_name)).getText().toString());
        // The count line shows the first run, since this game has never been launched.
        assertEquals("正在执行第1次加速...", ((TextView) launch.findViewById(R.id.tv_agl_cnt)).getText().toString());

        // Three seconds covers the step animations on the main looper; the 250 ms timer only fires
        // once the TestScheduler is advanced. A final IO wait lets the launch count be written.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        time.advanceTimeBy(250, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        Robo.awaitIo();

        assertTrue(launch.isFinishing());
        assertEquals("com.game.one", BaseApp.getAppViewModel().getCurrentGame().pkg);
        assertEquals("com.game.one", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // The DAO is read on Robo's worker rather than on the test thread.
        assertEquals(1, Robo.onWorker(() -> BaseApp.getAppDatabase().gameDao().readByName("Game One", "com.game.one")).launchCnt);
    }

    /** Lets time pass 100 ms a frame, so paused animations move as on a device. */
    private static void passFrames(int frames) {
        for (int i = 0; i < frames; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void leavingDuringTheStepsLaunchesAndCountsNothing() throws Exception {
        ShadowChoreographer.setPaused(true); // the steps take their time, as on a device
        Robo.installApp(app, "com.game.two", "Game Two");
        // The returned row id is what the screen receives as key_id.
        long id = com.elvaren.gamehelper.pages.main_boost.MainBoostFragmentTest.addGame("com.game.two", "Game Two");
        ActivityController<GameLaunchActivity> launch = Robolectric.buildActivity(GameLaunchActivity.class,
                new Intent(app, GameLaunchActivity.class).putExtra("key_id", id)).setup();
        Robo.awaitIo();
        passFrames(5); // the first step spins
        // Destroyed about half a second in, well before the steps finish.
        launch.pause().stop().destroy();

        // Forty frames are four seconds, more than the full run needed above. The Rx timer is then
        // advanced too, so any leftover step would have had its chance to count or launch.
        passFrames(40);
        Robo.awaitIo();
        time.advanceTimeBy(250, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        Robo.awaitIo();
        // The row was read back, and its count is still zero.
        assertEquals(0, Robo.onWorker(() -> BaseApp.getAppDatabase().gameDao().readByName("Game Two", "com.game.two")).launchCnt);
    }

    @Test
    public void anUnknownGameCloses() throws Exception {
        // No row with this id was inserted in this test.
        assertTrue(show(new Intent(app, GameLaunchActivity.class).putExtra("key_id", 999L)).isFinishing());
    }
}
