/*
 * Drives the home screen under Robolectric and checks where its buttons, tabs, prompt and grid
 * items lead. Each test sets up a new HomeActivity, sometimes after setting feature switches,
 * installing apps or changing the usage-access mode. It then clicks a view and reads the next
 * started intent from the activity's shadow. The helper opened pairs one click with one read of
 * that intent queue, so each assertion consumes the intent its own click produced.
 */
package com.fenrorio.gamebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fenrorio.gamebooster.base.IWanApplication;
import com.fenrorio.gamebooster.module.game.GameManager;
import com.fenrorio.gamebooster.module.game.activity.BoosterFloatActivity;
import com.fenrorio.gamebooster.module.game.activity.AddNewGameActivity;
import com.fenrorio.gamebooster.module.setting.MySettingActivity;
import com.fenrorio.gamebooster.testing.Booster;
import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** B5: the home screen, its tabs and title-bar buttons, the usage-access prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IWanApplication.class)
public class HomeActivityTest {

    @After
    public void tearDown() throws Exception {
        // Runs after each test, passed or failed, so the reset also follows a failing assertion.
        Booster.reset();
    }

    /**
     * Clicks the view with the given id and returns the class name of the next activity the home
     * screen started; if the click started nothing, getNextStartedActivity gives null and the
     * chained call throws, which fails the test.
     */
    private static String opened(HomeActivity home, int buttonId) {
        home.findViewById(buttonId).performClick();
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void gamesTabButtonsOpenAddGameAndSettings() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        assertTrue(PushManager.getInstance().isInitialized());
        // With no switch set, the left (gift) button and the tab bar are both hidden.
        assertEquals(View.GONE, home.findViewById(R.id.title_left_btn).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tab_bar).getVisibility());
        assertEquals(AddNewGameActivity.class.getName(), opened(home, R.id.title_add_new_game_btn));
        assertEquals(MySettingActivity.class.getName(), opened(home, R.id.title_right_btn));
    }

    @Test
    public void giftButtonOpensTheGameCentreOrTheGiftPage() {
        // With only the GIFT switch, the left button leads to GiftActivity.
        Booster.switches("GIFT");
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        assertEquals(GiftActivity.class.getName(), opened(home, R.id.title_left_btn));

        // Adding the Game switch and setting up a new activity shows a two-tab bar and moves the
        // left button's target to GiftGameJavaActivity.
        Booster.switches("GIFT", "Game");
        home = Robolectric.setupActivity(HomeActivity.class);
        assertEquals(2, ((LinearLayout) home.findViewById(R.id.tab_bar)).getChildCount());
        assertEquals(GiftGameJavaActivity.class.getName(), opened(home, R.id.title_left_btn));
        // the "play online" tab has no title-bar buttons
        ((LinearLayout) home.findViewById(R.id.tab_bar)).getChildAt(1).performClick();
        // After switching to the second tab (child index 1), the add-game button is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.title_add_new_game_btn).getVisibility());
    }

    @Test
    public void usageAccessIsAskedForOnceAVersion() {
        Context app = Booster.app();
        // Setting usage stats to MODE_IGNORED for this app's uid and package makes the home screen
        // ask for usage access on setup.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.dialog_positive).performClick();
        // The positive button starts the system settings screen, identified only by its action
        // string.
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(home).getNextStartedActivity().getAction());

        Robolectric.setupActivity(HomeActivity.class);
        // A second home screen shows no new dialog: the latest dialog is still the same object, so
        // the prompt was not shown again.
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aGameOfTheListStartsBoosted() throws Exception {
        // The game is installed as launchable and added to the game list before the home screen is
        // created, so the grid starts with one item.
        Booster.installLaunchable("com.example.racer", "Racer");
        GameManager.getInstance(Booster.app()).addGame("com.example.racer");
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        GridView grid = home.findViewById(R.id.games_grid);
        assertEquals(1, grid.getAdapter().getCount());

        // Clicking position 0 with a null view starts the boost page and passes the package in the
        // "packagename" extra.
        grid.performItemClick(null, 0, 0);
        Intent boost = shadowOf(home).getNextStartedActivity();
        assertEquals(BoosterFloatActivity.class.getName(), boost.getComponent().getClassName());
        assertEquals("com.example.racer", boost.getStringExtra("packagename"));
    }
}
