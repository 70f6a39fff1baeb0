/*
 * Tests the boost tab on MainActivity. The games list and its count come from game rows in the
 * database. The memory and storage figures come from the system and from ShadowStatFs, and the
 * disk and network icons open tagged dialogs. One-tap optimize runs on the main looper for a few
 * seconds, then records the clean in SPManager and the database and can show a banner. On start
 * the tab asks for permissions, and once they are granted it registers a single observer on the
 * process lifecycle. addGame and start are shared with other page tests; Robo's IO and time
 * tracking must be set up before either is used.
 */
package com.elvaren.gamehelper.pages.main_boost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.base.BaseApp;
import com.elvaren.gamehelper.orm.entity.GameEntity;
import com.elvaren.gamehelper.pages.main.MainActivity;
import com.elvaren.gamehelper.sp.SPManager;
import com.elvaren.gamehelper.testing.Robo;

import io.reactivex.rxjava3.schedulers.TestScheduler;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** G6: the boost tab; G7: one-tap optimize; G14: the start-up permissions and the process observer. */
@RunWith(RobolectricTestRunner.class)
public class MainBoostFragmentTest {
    private Application app;
    private TestScheduler time;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robo.startManifestProviders(app);
        Robo.trackIo();
        time = Robo.trackTime();
        // Both values are reset, so the optimize state starts on the not-yet-optimized text and no
        // ad banner is switched on.
        SPManager.INSTANCE.setADSwitch(false);
        SPManager.INSTANCE.setLastClearTime(0);
    }

    @After
    public void tearDown() throws Exception {
        Robo.reset();
    }

    /**
     * Inserts one selected game on Robo's worker and returns its new row id. Other tests pass that
     * id to the launch screen.
     */
    public static long addGame(String pkg, String name) {
        GameEntity game = new GameEntity();
        game.pkg = pkg;
        game.name = name;
        game.selected = true;
        return Robo.onWorker(() -> BaseApp.getAppDatabase().gameDao().insert(game));
    }

    /**
     * Waits for the database reads the tab starts, then idles the main looper so their results are
     * on screen.
     */
    static MainActivity start() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Robo.awaitIo();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void boostTabShowsGamesMemoryStorageAndItsDialogs() throws Exception {
        addGame("com.game.one", "Game One");
        addGame("com.game.two", "Game Two");
        // The data directory reports 100 total blocks, with 10 free and 10 available; the disk
        // value below is 10.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 10, 10);
        MainActivity main = start();

        RecyclerView list = main.findViewById(R.id.rv_fmb);
        assertEquals(2, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        assertEquals("本机游戏(2)", text(main, R.id.tv_vhb_cnts));
        // The memory reading depends on the environment, so only a range is checked.
        int ram = Integer.parseInt(text(main, R.id.tv_vhb_sys));
        assertTrue(ram >= 27 && ram <= 38);
        assertEquals("立即优化", text(main, R.id.tv_vhb_state));
        assertEquals("10", text(main, R.id.tv_vhb_disk_val));

        main.findViewById(R.id.iv_vhb_disk_clean).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Dialogs are looked up by the tags they were shown under.
        DialogFragment disk = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("diskoptimizedialog");
        // The dialog's right button sends the user to the internal storage settings.
        disk.getDialog().findViewById(R.id.btn_dcd_right).performClick();
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        main.findViewById(R.id.iv_vhb_net_bulb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("netoptimizedialog"));
    }

    @Test
    public void aDialogOpenWhileTheScreenIsRecreatedCloses() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Robo.awaitIo();
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().findViewById(R.id.iv_vhb_disk_clean).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating the activity must not bring the disk dialog back.
        controller.recreate();
        Robo.awaitIo();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("diskoptimizedialog"));
    }

    @Test
    public void noGamesShowsTheEmptyView() throws Exception {
        MainActivity main = start();
        // With no game rows, the adapter shows its empty view and the count reads zero.
        assertTrue(((BaseQuickAdapter<?, ?>) ((RecyclerView) main.findViewById(R.id.rv_fmb)).getAdapter()).hasEmptyView());
        assertEquals("本机游戏(0)", text(main, R.id.tv_vhb_cnts));
    }

    @Test
    public void oneTapOptimizeCountsUpRecordsTheCleanAndShowsTheCleanBanner() throws Exception {
        // The remote CLEAN switch is what lets the banner appear after optimizing.
        app.getSharedPreferences("kgs_switches", Context.MODE_PRIVATE).edit().putBoolean("CLEAN", true).commit();
        MainActivity main = start();
        ViewGroup banner = main.findViewById(R.id.rl_banner_container);
        assertEquals(View.GONE, banner.getVisibility());

        // The state text changes at the click, before any time passes.
        main.findViewById(R.id.tv_vhb_state).performClick();
        assertEquals("正在优化...", text(main, R.id.tv_vhb_state));
        // Three seconds lets the optimize animation finish; the IO wait lets the clean record be
        // written.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Robo.awaitIo();

        assertEquals("状态良好", text(main, R.id.tv_vhb_state));
        assertTrue(Integer.parseInt(text(main, R.id.tv_vhb_sys)) >= 80);
        // The last clear time was set within the past minute.
        assertTrue(System.currentTimeMillis() - SPManager.INSTANCE.getLastClearTime() < 60_000);
        // The record is keyed by today's date in yyyyMMdd form, so one row is expected under it.
        String today = new DateTime().toString("yyyyMMdd");
        assertEquals(1, Robo.onWorker(() -> BaseApp.getAppDatabase().manualCleanDao().queryDate(today)).size());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("广告", ((TextView) banner.getChildAt(0)).getText().toString());
    }

    @Test
    public void startUpPermissionsThenOneProcessObserver() throws Exception {
        // Without the permissions, the start opens the utility library's transparent request
        // activity.
        start();
        assertEquals("com.blankj.utilcode.util.UtilsTransActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // The process owner's lifecycle is the shared registry the app observes; its observer
        // count shows how many registrations happened.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        int before = process.getObserverCount();
        start();
        // Registration waits on an Rx timer, so one second is advanced on the TestScheduler before
        // counting.
        time.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        int after = process.getObserverCount();
        // Only "at most one more" is checked, since an earlier start may already have registered
        // the observer.
        assertTrue(after >= 1 && after - before <= 1);

        start();
        // Neither a further start nor a direct initLifeCycle call adds a second observer.
        BaseApp.initLifeCycle();
        time.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(after, process.getObserverCount());
    }
}
