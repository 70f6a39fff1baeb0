/*
 * Tests the hot-start ad that the app lifecycle observer opens on a return to the foreground. Each
 * test drives a hand-made LifecycleRegistry through stop and start, backdating the stored last-use
 * time in between, and reads which activity was started. An ad opens only after an absence at
 * least as long as the stored fetch-ad time, and never while one is already showing. The ad screen
 * ignores back and closes on its close tap. The static ADConstants.sIsHotFullScreening flag is
 * shared across tests, so tearDown clears it.
 */
package com.elvaren.gamehelper.pages.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.blankj.utilcode.util.Utils;
import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.constants.ADConstants;
import com.elvaren.gamehelper.lifecycle.AppLifeCycleObserver;
import com.elvaren.gamehelper.sp.SPManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** G16: the hot-start ad, opened by the process observer on a return to the foreground. */
@RunWith(RobolectricTestRunner.class)
public class FetchADActivityTest {
    private Application app;
    private LifecycleOwner owner;
    private LifecycleRegistry process;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // utilcode keeps the first test's application in a static; a device has only one
        Utils.init(app);
        // The lambda reads the process field only when called, so it may be built before the
        // registry it returns is assigned.
        owner = () -> process;
        process = new LifecycleRegistry(owner);
        // The observer is attached to this registry, not to ProcessLifecycleOwner, so the test
        // controls each stop and start itself.
        process.addObserver(new AppLifeCycleObserver());
        // Starting first makes the ON_STOP in returnToForeground a real transition, so the
        // observer records a departure.
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @After
    public void tearDown() {
        // A failing test could leave the flag set, and then every later return would be treated as
        // an ad already on screen.
        ADConstants.sIsHotFullScreening = false;
    }

    /**
     * Returns the intent started by this return, or null if none was started.
     * getNextStartedActivity removes the intent it returns, so each call sees only what its own
     * return started.
     */
    private Intent returnToForeground(Duration away) {
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // the observer stored the time it went; it went that long ago
        SPManager.INSTANCE.setLastUseTime(System.currentTimeMillis() - away.toMillis());
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aReturnShowsTheAdOnceUntilItsCloseTap() {
        // With 30 here, an absence of exactly 30 s opens the ad, and 29 s (the last test) does
        // not.
        SPManager.INSTANCE.setFetchADTime(30);
        // The ON_START in setUp alone starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        Intent intent = returnToForeground(Duration.ofSeconds(30));
        assertEquals(FetchADActivity.class.getName(), intent.getComponent().getClassName());
        // not again while it is on screen
        assertNull(returnToForeground(Duration.ofSeconds(60)));

        // The activity is built from the observer's own intent, so it gets the same extras as on a
        // device.
        ActivityController<FetchADActivity> controller = Robolectric.buildActivity(FetchADActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        FetchADActivity screen = controller.get();
        // Back is ignored while the ad is shown; the screen stays up.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        // The test takes the container's first child as the ad view and that view's second child
        // as its close control.
        ViewGroup ad = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.rl_afa_container)).getChildAt(0);
        ad.getChildAt(1).performClick();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        // Destroying the screen clears the on-screen flag, so the next 30 s absence opens the ad
        // again.
        assertFalse(ADConstants.sIsHotFullScreening);
        assertEquals(FetchADActivity.class.getName(), returnToForeground(Duration.ofSeconds(30)).getComponent().getClassName());
    }

    @Test
    public void aShortAbsenceShowsNoAd() {
        SPManager.INSTANCE.setFetchADTime(30);
        assertNull(returnToForeground(Duration.ofSeconds(29)));
    }
}
