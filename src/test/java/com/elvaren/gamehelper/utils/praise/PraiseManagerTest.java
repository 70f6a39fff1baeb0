/*
 * Checks PraiseManager's prompt rule against the real clock. With both times at zero the prompt
 * fires, a refusal 47 hours ago holds it back, one just over 48 hours ago lets it through, and an
 * agreement now stops it.
 */
package com.elvaren.gamehelper.utils.praise;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** G19: the rating prompt comes until agreed, and again 48 hours after a refusal. */
@RunWith(RobolectricTestRunner.class)
public class PraiseManagerTest {
    private static final long HOUR = 3600_000L;
    private int triggers;

    /**
     * The counter is reset on each call, so each check returns 0 or 1 for that single run.
     */
    private int check() {
        triggers = 0;
        PraiseManager.INSTANCE.check(() -> triggers++);
        return triggers;
    }

    @Test
    public void promptsUntilAgreedAndTwoDaysAfterARefusal() {
        long now = System.currentTimeMillis();
        PraiseManager.INSTANCE.writeLastAgreeTime(0);
        PraiseManager.INSTANCE.writeLastRefuseTime(0);
        assertEquals(1, check());

        PraiseManager.INSTANCE.writeLastRefuseTime(now - 47 * HOUR);
        assertEquals(0, check());
        // The extra 1000 ms keeps this past the 48-hour mark even as the clock moves on after now
        // was read.
        PraiseManager.INSTANCE.writeLastRefuseTime(now - 48 * HOUR - 1000);
        assertEquals(1, check());

        PraiseManager.INSTANCE.writeLastAgreeTime(now);
        assertEquals(0, check());
    }
}
