/*
 * Checks the first screen: a terms dialog that must be answered before anything else opens, then a
 * route to the ad splash or to home. Time moves only by idling the main looper for a set span, so
 * delayed posts run without real waiting. Agreement is read back through AppSettings to show that
 * it is stored. A null next-started intent after a long idle shows that nothing was scheduled to
 * open.
 */
package com.fenrorio.gamebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.fenrorio.gamebooster.base.IWanApplication;
import com.fenrorio.gamebooster.testing.Booster;
import com.fenrorio.gamebooster.util.AppSettings;
import com.ralvotix.activity.ToutiaoSplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** B2: the terms dialog at the booster's start, then the ad splash or the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IWanApplication.class)
public class RSplashActivityCheckTest {

    @After
    public void tearDown() throws Exception {
        Booster.reset();
    }

    /**
     * Advances the main looper's clock by millis and runs each task that falls due within that
     * span.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void agreeingIsRememberedAndOpensHome() {
        RSplashActivityCheck activity = Robolectric.setupActivity(RSplashActivityCheck.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Half a second passes with the dialog open and no activity starts: the screen waits for
        // an answer.
        idle(500);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Agreeing stores the flag, opens home and finishes this screen, in that order of
        // assertions.
        dialog.findViewById(R.id.dialog_positive).performClick();

        assertTrue(AppSettings.isPrivacyAgreed(activity));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withTheSplashAdSwitchOnTheAdSplashOpens() {
        // With the KP switch on and agreement already stored, no dialog appears, and after 500 ms
        // the ad splash opens instead of home.
        Booster.switches("KP");
        AppSettings.setPrivacyAgreed(Booster.app(), true);
        RSplashActivityCheck activity = Robolectric.setupActivity(RSplashActivityCheck.class);
        assertNull(ShadowDialog.getLatestDialog());
        idle(500);
        assertEquals(ToutiaoSplashActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notNowClosesAndNothingOpensLater() {
        RSplashActivityCheck activity = Robolectric.setupActivity(RSplashActivityCheck.class);
        // The negative button finishes the screen; ten idle seconds later nothing has started and
        // agreement is still unset.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
        assertTrue(activity.isFinishing());
        idle(10_000);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(AppSettings.isPrivacyAgreed(activity));
    }

    @Test
    public void whenTheSwitchesNeverGetReadyHomeOpensOnlyOnceAgreed() {
        // Runs any task already due before the field is forced, so a queued task cannot overwrite
        // the forced value afterwards.
        idle(0);
        // switchStateReady is set to false by reflection, standing for switches that never finish
        // loading.
        org.robolectric.util.ReflectionHelpers.setField(Booster.app(), "switchStateReady", false);
        RSplashActivityCheck activity = Robolectric.setupActivity(RSplashActivityCheck.class);
        // With the switches not ready, nothing opens in ten seconds and the screen stays open.
        idle(10_000);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Agreeing still opens home, so that path does not wait on the switches.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
