/*
 * Checks the animated splash: the icon and the tips are visible at once, their entry animations
 * have settled by 500 ms, and the screen finishes between 500 and 1500 ms of looper time. The
 * clock moves only through idleFor on the main looper, so each check happens at a known moment.
 */
package com.fenrorio.gamebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.fenrorio.gamebooster.base.IWanApplication;
import com.fenrorio.gamebooster.testing.Booster;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** B3: the animated splash shows the icon and the tips, then closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IWanApplication.class)
public class SplashActivityTest {

    @After
    public void tearDown() throws Exception {
        Booster.reset();
    }

    @Test
    public void iconAndTipsAnimateInThenTheSplashCloses() {
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        View icon = activity.findViewById(R.id.icon);
        View tips = activity.findViewById(R.id.tips);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(View.VISIBLE, tips.getVisibility());

        // (Robolectric runs the animations at once)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // By 500 ms the icon has slid back to translation 0 and the tips have faded in to alpha 1,
        // each within a tolerance of 0.01.
        assertEquals(0f, icon.getTranslationY(), 0.01f);
        assertEquals(1f, tips.getAlpha(), 0.01f);
        // At 500 ms the screen is still open; a further 1000 ms, 1500 ms in all, finishes it.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(activity.isFinishing());
    }
}
