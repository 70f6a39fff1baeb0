/*
 * Runs MonitorService through a ServiceController and fakes which app is in front with usage
 * events. start registers com.example.racer as a game, starts the service with the start action
 * and puts a launcher in front, so that the racer coming forward later is a change. toFront then
 * advances the main looper past one poll and drains the monitor's own looper, so each check
 * happens synchronously. The controller field is shared with tearDown, which destroys the service,
 * so every test must leave it holding a created service.
 */
package com.fenrorio.gamebooster.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elvaren.gamehelper.testing.Robo;
import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.base.AppConstants;
import com.fenrorio.gamebooster.base.IWanApplication;
import com.fenrorio.gamebooster.module.game.GameManager;
import com.fenrorio.gamebooster.testing.Booster;
import com.fenrorio.gamebooster.util.AppSettings;
import com.fenrorio.gamebooster.util.GameTimeStats;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** B14: the game monitor boosts a game that comes to the front, and counts its play time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IWanApplication.class)
public class MonitorServiceTest {
    /**
     * tearDown calls destroy on this field, so each test has to set it.
     */
    private ServiceController<MonitorService> controller;

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        Booster.reset();
    }

    /** The app in front now; then two seconds pass (one poll of the monitor). */
    private static void toFront(String pkg) {
        UsageStatsManager usm = (UsageStatsManager) Booster.app().getSystemService(Context.USAGE_STATS_SERVICE);
        // (usage events carry the wall clock, which the looper's clock doesn't move)
        shadowOf(usm).addEvent(pkg, System.currentTimeMillis() - 1, UsageEvents.Event.ACTIVITY_RESUMED);
        // 2100 ms is a little over the two-second poll, so exactly one poll falls inside.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // The monitor does its work on a looper thread named MonitorThread; idling only live ones
        // skips threads left over from destroyed services.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("MonitorThread") && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        // The main looper is idled again for whatever the monitor thread posted back, such as
        // float window changes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MonitorService start() {
        GameManager.getInstance(Booster.app()).addGame("com.example.racer");
        controller = Robolectric.buildService(MonitorService.class,
                new Intent(AppConstants.ACTION_START_MONITOR)).create().startCommand(0, 1);
        // With the launcher in front first, the racer's arrival is a switch the monitor can act
        // on.
        toFront("com.example.launcher");
        return controller.get();
    }

    @Test
    public void aGameInFrontIsBoostedWithTheFloatWindow() throws Exception {
        AppSettings.setAutoBoostEnabled(Booster.app(), true);
        MonitorService service = start();
        toFront("com.example.racer");
        assertTrue(service.floatLayout.isAttachedToWindow());
        String boosting = service.getString(R.string.booster_view_tv_string);
        // The float text starts as the boosting string; the test waits until it changes to a
        // non-empty result.
        Robo.waitUntil(() -> !boosting.equals(service.floatText.getText().toString()));
        assertNotEquals("", service.floatText.getText().toString());

        // Play time follows the wall clock, so a real 1.1 s sleep makes at least one second pass
        // before the racer leaves the front.
        Thread.sleep(1100);
        toFront("com.example.launcher");
        assertTrue(GameTimeStats.getInstance(service).getPlayTime("com.example.racer") >= 1);
        // The window is expected to stay up for a moment after the game leaves, so three more
        // seconds pass before it must be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(service.floatLayout.isAttachedToWindow());
    }

    @Test
    public void withAutoBoostOffNothingShows() throws Exception {
        // Auto boost is left off, so bringing the game to the front shows no window and records no
        // play time.
        MonitorService service = start();
        toFront("com.example.racer");
        assertFalse(service.floatLayout.isAttachedToWindow());
        assertEquals(0, GameTimeStats.getInstance(service).getPlayTime("com.example.racer"));
    }

    @Test
    public void theStopActionStopsTheMonitorAndDestroyUnregistersIt() throws Exception {
        AppSettings.setAutoBoostEnabled(Booster.app(), true);
        MonitorService service = start();
        // The stop action, sent with start id 2, must end monitoring even though the service
        // itself stays created.
        controller.withIntent(new Intent(AppConstants.ACTION_STOP_MONITOR)).startCommand(0, 2);
        toFront("com.example.racer");
        assertFalse(service.floatLayout.isAttachedToWindow());

        controller.destroy();
        // After destroy, no receiver may remain registered for screen-off broadcasts.
        assertTrue(shadowOf(Booster.app()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
        controller = Robolectric.buildService(MonitorService.class).create(); // for tearDown's destroy
    }
}
