/*
 * Tests MainActivity's three-page ViewPager2 and the fragments behind its bottom bar. A remote
 * "Game" switch, read from the "kgs_switches" preferences at start, is copied into SPManager's ad
 * switch. The pager uses that copy when it is built, so the discover page becomes the feed page
 * only from the following start. Each helper clicks a bar item and then idles the main looper so
 * the page change and fragment creation finish before anything is asserted.
 */
package com.elvaren.gamehelper.pages.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.pages.main_discover.MainBuildingFragment;
import com.elvaren.gamehelper.pages.main_discover.MainDiscoverFragment;
import com.elvaren.gamehelper.pages.main_discover.MainFeedFragment;
import com.elvaren.gamehelper.pages.main_user.MainUserFragment;
import com.elvaren.gamehelper.sp.SPManager;
import com.elvaren.gamehelper.testing.Robo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** G5: the main screen and its three tabs; G10: the discover, feed and building tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robo.startManifestProviders(app);
        Robo.trackTime();
        // The ad switch starts off, so the switch test can see it turned on by the remote value.
        SPManager.INSTANCE.setADSwitch(false);
    }

    @After
    public void tearDown() throws Exception {
        Robo.reset();
    }

    /**
     * Only the bar items for pages 1 and 2 are reachable here. The fragment is found by the "f"
     * plus item id tag that ViewPager2's FragmentStateAdapter gives each page.
     */
    private static Fragment showTab(MainActivity main, int tab) {
        main.findViewById(tab == 1 ? R.id.rl_vb_item1 : R.id.rl_vb_item2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tab, ((ViewPager2) main.findViewById(R.id.vp_am)).getCurrentItem());
        return main.getSupportFragmentManager().findFragmentByTag("f" + tab);
    }

    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void threeTabsUnderTheBottomBar() {
        MainActivity main = start();
        assertEquals(3, ((ViewPager2) main.findViewById(R.id.vp_am)).getAdapter().getItemCount());

        Fragment discover = showTab(main, 1);
        assertTrue(discover instanceof MainDiscoverFragment);
        WebView page = discover.getView().findViewById(R.id.wv_fmd);
        // The discover page loads its fixed page address into its WebView.
        assertEquals("https://www.kancloud.cn/docs_author/about_gamehelpr/2163282", shadowOf(page).getLastLoadedUrl());
        assertTrue(showTab(main, 2) instanceof MainUserFragment);
    }

    @Test
    public void theRemoteGameSwitchPicksTheFeedTabFromTheNextStart() {
        // commit writes synchronously, so the value is in place before the activity reads it.
        app.getSharedPreferences("kgs_switches", Context.MODE_PRIVATE).edit().putBoolean("Game", true).commit();
        // On this start the page is still the discover page, but the remote value has already been
        // stored as the ad switch.
        assertTrue(showTab(start(), 1) instanceof MainDiscoverFragment);
        assertTrue(SPManager.INSTANCE.getADSwitch());

        // A fresh activity built with the ad switch on now puts the feed fragment at page 1.
        Fragment feed = showTab(start(), 1);
        assertTrue(feed instanceof MainFeedFragment);
        assertEquals("发现", ((TextView) feed.getView().findViewById(R.id.tv_header_title)).getText().toString());
        ViewGroup container = feed.getView().findViewById(R.id.fl_fmf_container);
        // The feed container's first child is a text view that holds the content.
        assertEquals("内容页", ((TextView) container.getChildAt(0)).getText().toString());
    }

    @Test
    public void buildingTabShowsItsTitle() {
        MainActivity main = start();
        MainBuildingFragment building = MainBuildingFragment.newInstance();
        // Added with no container id, so the fragment still builds its view, but not inside the
        // activity's layout.
        main.getSupportFragmentManager().beginTransaction().add(building, "building").commitNow();
        assertEquals("发现", ((TextView) building.getView().findViewById(R.id.tv_header_title)).getText().toString());
    }
}
