/*
 * Tests SplashAct, the launcher entry screen. Without stored consent it starts WelcomeActivity and
 * closes without adding an ad view. With consent it adds one ad view, schedules FetchADJobService,
 * and starts MainActivity only once the ad's show time has passed, one time even if the ad was
 * tapped. A start that is not the task root, or one made with fetch-only set through actionStart,
 * closes without opening the main screen. Robo's time tracking is set up before each activity is
 * built.
 */
package com.elvaren.gamehelper.pages.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.pages.main.MainActivity;
import com.elvaren.gamehelper.pages.welcome.WelcomeActivity;
import com.elvaren.gamehelper.service.fetch_ad_service.FetchADJobService;
import com.elvaren.gamehelper.sp.SPManager;
import com.elvaren.gamehelper.testing.Robo;
import com.ido.news.splashlibrary.view.SplashView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/** G2: the launcher splash. */
@RunWith(RobolectricTestRunner.class)
public class SplashActTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robo.startManifestProviders(app);
        Robo.trackTime();
    }

    @After
    public void tearDown() throws Exception {
        Robo.reset();
    }

    private static Intent launcherIntent(Context context) {
        // Carries the same action and category as a tap on the home-screen icon.
        return new Intent(context, SplashAct.class).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static void idleSplash() {
        // Runs the main looper 100 ms past the splash view's show time, so its end callback has
        // fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashView.SHOW_MILLIS + 100));
    }

    @Test
    public void withoutConsentOpensTheConsentScreen() {
        SPManager.INSTANCE.setAgreement(false);
        SplashAct splash = Robolectric.buildActivity(SplashAct.class, launcherIntent(app)).setup().get();

        assertEquals(WelcomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // No ad view was added before the screen closed.
        assertEquals(0, ((FrameLayout) splash.findViewById(R.id.fl_as_container)).getChildCount());
    }

    @Test
    public void withConsentShowsTheSplashAdThenTheMainScreenOnce() {
        SPManager.INSTANCE.setAgreement(true);
        SplashAct splash = Robolectric.buildActivity(SplashAct.class, launcherIntent(app)).setup().get();
        FrameLayout container = splash.findViewById(R.id.fl_as_container);
        assertEquals(1, container.getChildCount());
        // The first pending job belongs to the ad-fetch job service.
        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(FetchADJobService.class.getName(), jobs.get(0).getService().getClassName());
        // Nothing is started while the ad is still showing.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // a tap on the ad (onClick), then the ad's end (onSuccess): the main screen opens once
        container.getChildAt(0).performClick();
        idleSplash();

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A second read returns null, so the main screen was started only once despite the tap.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSecondLauncherStartStopsThere() {
        SPManager.INSTANCE.setAgreement(true);
        ActivityController<SplashAct> controller = Robolectric.buildActivity(SplashAct.class, launcherIntent(app));
        // Set before setup so onCreate already sees a screen that is not the task root, as when
        // the launcher is tapped again.
        shadowOf(controller.get()).setIsTaskRoot(false);
        SplashAct splash = controller.setup().get();
        idleSplash();

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // This start schedules no ad-fetch job.
        assertTrue(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().isEmpty());
    }

    @Test
    public void fetchOnlyModeClosesWithoutTheMainScreen() {
        SPManager.INSTANCE.setAgreement(true);
        // actionStart with true starts the splash through the application; the intent it started
        // is reused below.
        SplashAct.actionStart(app, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        SplashAct splash = Robolectric.buildActivity(SplashAct.class, intent).setup().get();
        idleSplash();

        assertTrue(splash.isFinishing());
        // In fetch-only mode the screen closes after the ad without starting anything.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
