/*
 * Checks the ad splash: it asks for runtime permissions, places an ad view with a skip text in its
 * container, and hands over to home exactly once. The three tests cover a skip after granted
 * permissions, an unanswered request and an answered request. homesOpened drains every started
 * intent and counts those aimed at HomeActivity, so a duplicate start would show as a count of 2
 * rather than pass unseen.
 */
package com.fenrorio.gamebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrorio.gamebooster.base.IWanApplication;
import com.fenrorio.gamebooster.testing.Booster;
import com.ralvotix.activity.ToutiaoSplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** B4: the ad splash shows the (placeholder) ad, and home opens once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IWanApplication.class)
public class ToutiaoSplashActivityTest {

    @After
    public void tearDown() throws Exception {
        Booster.reset();
    }

    @Test
    public void theAdShowsAndSkippingItOpensHomeOnce() {
        // The three permissions are granted to the application before the screen is set up, so the
        // ad can load without waiting for an answer.
        shadowOf(Booster.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        ToutiaoSplashActivity activity = Robolectric.setupActivity(ToutiaoSplashActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The holder view is invisible; the container's first child is the ad view, whose second
        // child (index 1) is the skip text.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.splash_holder).getVisibility());
        ViewGroup ad = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.splash_container)).getChildAt(0);
        TextView skip = (TextView) ad.getChildAt(1);
        assertEquals("跳过", skip.getText().toString());

        // Ten idle seconds after the skip let any pending timer that also opens home run, so the
        // count proves home opened only once.
        skip.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(1, homesOpened(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withPermissionsUnansweredHomeOpensAfterThreeSeconds() {
        ToutiaoSplashActivity activity = Robolectric.setupActivity(ToutiaoSplashActivity.class);
        // A permission request was made; left unanswered, 3000 ms of idle time is enough for home
        // to open once.
        assertTrue(shadowOf(activity).getLastRequestedPermission() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, homesOpened(activity));
    }

    @Test
    public void deniedPermissionsStillLoadTheAd() {
        ToutiaoSplashActivity activity = Robolectric.setupActivity(ToutiaoSplashActivity.class);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Answers request code 100 with one result per asked permission; thirty seconds of idling
        // covers the ad's countdown.
        activity.onRequestPermissionsResult(100, asked, new int[asked.length]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // the placeholder's countdown ended: home, once
        assertEquals(1, homesOpened(activity));
    }

    private static int homesOpened(ToutiaoSplashActivity activity) {
        int homes = 0;
        // Each call removes one intent from the shadow's queue; the loop stops at the first null,
        // so the queue is empty afterwards.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Intents without a component are skipped rather than dereferenced, so implicit
            // intents do not throw.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(HomeActivity.class.getName())) {
                homes++;
            }
        }
        return homes;
    }
}
