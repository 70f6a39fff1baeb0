/*
 * Checks the boost page: it shows the game's name, launches the game, reports a result and closes
 * about three seconds later. Choreographer frames are paused in setUp, so the page's ring
 * animation only advances when the test idles the main looper. open builds the page with an
 * optional packagename extra. result idles in 20 ms steps until the result text leaves its
 * boosting message.
 */
package com.fenrorio.gamebooster.module.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elvaren.gamehelper.testing.Robo;
import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.base.IWanApplication;
import com.fenrorio.gamebooster.testing.Booster;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** B13: the boost page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IWanApplication.class)
public class BoosterFloatActivityTest {

    @Before
    public void setUp() {
        // the page's rings turn for ever: frames (and the clock) only move as the test moves the clock
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() throws Exception {
        Booster.reset();
    }

    /**
     * With a null package no extra is put, which exercises the page's missing-extra path.
     */
    private static BoosterFloatActivity open(String pkg) {
        Intent intent = new Intent(Booster.app(), BoosterFloatActivity.class);
        if (pkg != null) {
            intent.putExtra("packagename", pkg);
        }
        return Robolectric.buildActivity(BoosterFloatActivity.class, intent).setup().get();
    }

    @Test
    public void theGameIsShownAndLaunchedThePageShowsTheGainAndCloses() throws Exception {
        Booster.installLaunchable("com.example.racer", "Racer");
        BoosterFloatActivity page = open("com.example.racer");

        assertEquals("Racer", ((TextView) page.findViewById(R.id.outer_booster_app_name)).getText().toString());
        // The first started activity is the game's launch intent.
        Intent launched = shadowOf(page).getNextStartedActivity();
        assertEquals("com.example.racer", launched.getComponent().getPackageName());
        // At 2900 ms the page is open and 200 ms later, at 3100 ms, it has finished, so it closes
        // between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(page.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(page.isFinishing());
        // The text is either a gain with a percentage of one or more digits or the message that
        // the phone is already fast.
        assertTrue(result(page).matches("加速完成，提速 \\d+%|手机已经很快了"));
    }

    /** The worker's result (its message may wait behind frames, which run as the clock moves). */
    private static String result(BoosterFloatActivity page) throws InterruptedException {
        TextView result = page.findViewById(R.id.outer_booster_view_tv);
        String boosting = page.getString(R.string.booster_view_tv_string);
        // Each poll advances the clock by 20 ms so that frames, and the message queued behind
        // them, can run; the wait ends once the text differs from the boosting string.
        Robo.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return !result.getText().toString().equals(boosting);
        });
        return result.getText().toString();
    }

    @Test
    public void withoutTheExtraOrTheAppTheBoostStillRuns() throws Exception {
        BoosterFloatActivity page = open(null);
        // Without the extra nothing is launched, yet a result still arrives.
        assertNull(shadowOf(page).getNextStartedActivity());
        result(page);

        // For a package that is not installed, the name is empty and a toast says the app cannot
        // be launched; the page finishes within three seconds and still reports a result.
        page = open("com.example.gone");
        assertEquals("", ((TextView) page.findViewById(R.id.outer_booster_app_name)).getText().toString());
        assertEquals(page.getString(R.string.app_not_launchable), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(page.isFinishing());
        result(page);
    }
}
