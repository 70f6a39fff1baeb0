/*
 * Checks that an app picked on the white-list picker is counted on the white-list screen and not
 * stored among the selected games. A user app is installed, and RxJava io() work is routed to
 * Robo's single tracked thread. The test can then wait for database work with awaitIo and idle the
 * main looper to run what that work posted. The picker is driven through AppListActivityTest's
 * shared helpers, and the list screen is paused and resumed before the count is read again.
 */
package com.elvaren.gamehelper.pages.white_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.base.BaseApp;
import com.elvaren.gamehelper.pages.app_list.AppListActivityTest;
import com.elvaren.gamehelper.pages.white_list_select.WhiteListSelectActivity;
import com.elvaren.gamehelper.testing.Robo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** G13: the white list and adding to it, apart from the games. */
@RunWith(RobolectricTestRunner.class)
public class WhiteListActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robo.startManifestProviders(app);
        Robo.trackIo();
        Robo.installApp(app, "com.chat.app", "Chat");
    }

    @After
    public void tearDown() throws Exception {
        Robo.reset();
    }

    /**
     * Returns the counter label as shown, so assertions compare the whole text with its number in
     * parentheses.
     */
    private static String count(WhiteListActivity list) {
        return ((TextView) list.findViewById(R.id.tv_vhb_cnts)).getText().toString();
    }

    @Test
    public void pickedAppsJoinTheWhiteListNotTheGames() throws Exception {
        ActivityController<WhiteListActivity> controller = Robolectric.buildActivity(WhiteListActivity.class).setup();
        WhiteListActivity list = controller.get();
        // Waits for the io() load first: idling the main looper before it finishes would leave the
        // posted result unrun and the count unset.
        Robo.awaitIo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已添加白名单(0)", count(list));

        list.findViewById(R.id.iv_vhb_add).performClick();
        assertEquals(WhiteListSelectActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        WhiteListSelectActivity picker = AppListActivityTest.showPicker(WhiteListSelectActivity.class);
        picker.findViewById(R.id.btn_awls_add).performClick();
        // Advances the clock so any delayed work from the empty add click runs before the app is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AppListActivityTest.tap(picker, R.id.rv_awls, "com.chat.app");
        assertFalse(picker.isFinishing()); // add was tapped with nothing picked
        picker.findViewById(R.id.btn_awls_add).performClick();
        assertTrue(picker.isFinishing());
        // The picker's save runs on the tracked io thread, so it must finish before the list
        // screen reloads.
        Robo.awaitIo();

        // The new count is read only after pause and resume, so the screen's refresh on returning
        // is what has to show the added entry.
        controller.pause().resume();
        Robo.awaitIo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已添加白名单(1)", count(list));
        // Robo.onWorker runs the Room query on a new thread and blocks for it, since Room refuses
        // main-thread queries. An empty result shows the app went only to the white list.
        assertTrue(Robo.onWorker(() -> BaseApp.getAppDatabase().gameDao().readSelected()).isEmpty());
    }
}
