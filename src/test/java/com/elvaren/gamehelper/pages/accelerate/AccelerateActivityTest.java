/*
 * Checks that AccelerateActivity, once its progress runs out, closes, stores a new last-clear time
 * in SPManager and posts exactly one AccelerateEvent. Robo.trackTime is on before the screen
 * starts, and the test itself subscribes on the default EventBus to count the events.
 */
package com.elvaren.gamehelper.pages.accelerate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvaren.gamehelper.event.AccelerateEvent;
import com.elvaren.gamehelper.sp.SPManager;
import com.elvaren.gamehelper.testing.Robo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** G17: the accelerate screen runs its 2.5 s progress, stores the clear time, tells and closes. */
@RunWith(RobolectricTestRunner.class)
public class AccelerateActivityTest {
    /**
     * Counts AccelerateEvents delivered to this test's subscriber.
     */
    private int events;

    @Before
    public void setUp() {
        Robo.trackTime();
        // Registering here and unregistering in tearDown stops this instance from receiving events
        // during later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        Robo.reset();
    }

    @Subscribe
    public void onAccelerate(AccelerateEvent event) {
        events++;
    }

    @Test
    public void runsToTheEndThenStoresTheClearTimeAndCloses() {
        // Resetting to 0 lets the later > 0 check show that a new time was written.
        SPManager.INSTANCE.setLastClearTime(0);
        AccelerateActivity screen = Robolectric.buildActivity(AccelerateActivity.class).setup().get();

        // 2600 ms of simulated time covers the 2.5 s run with 100 ms to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertTrue(screen.isFinishing());
        assertTrue(SPManager.INSTANCE.getLastClearTime() > 0);
        assertEquals(1, events);
    }
}
