/*
 * Checks that the "me" page shows the version, opens its screens and finishes on back, and that
 * the settings screen's auto boost toggle is stored and starts or stops MonitorService. The second
 * test checks that the download center and share rows are hidden when the GIFT switch is off. Both
 * tests build their activities after any switches are set, and tearDown resets the singletons.
 */
package com.fenrorio.gamebooster.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenrorio.gamebooster.FeedbackActivity;
import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.base.AppConstants;
import com.fenrorio.gamebooster.base.IWanApplication;
import com.fenrorio.gamebooster.module.download.DownloadCenterActivity;
import com.fenrorio.gamebooster.service.MonitorService;
import com.fenrorio.gamebooster.testing.Booster;
import com.fenrorio.gamebooster.util.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** B9: the "me" page and the settings it opens (auto boost starts the game monitor). */
@RunWith(RobolectricTestRunner.class)
@Config(application = IWanApplication.class)
public class MySettingActivityTest {

    @After
    public void tearDown() throws Exception {
        Booster.reset();
    }

    /**
     * Clicks the row and returns the class name of the next started activity; a row that starts
     * nothing makes this throw instead of returning.
     */
    private static String opened(MySettingActivity activity, int rowId) {
        activity.findViewById(rowId).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rowsOpenTheirScreensAndAutoBoostIsStored() {
        // GIFT has to be on before the page is built, or the download center row is hidden, as the
        // second test shows.
        Booster.switches("GIFT");
        MySettingActivity me = Robolectric.setupActivity(MySettingActivity.class);
        assertEquals("当前版本：2.0.2", ((TextView) me.findViewById(R.id.me_version_id)).getText().toString());
        assertEquals(FeedbackActivity.class.getName(), opened(me, R.id.me_feedback_id));
        assertEquals(DownloadCenterActivity.class.getName(), opened(me, R.id.me_downloadcenter));
        me.findViewById(R.id.title_left_btn).performClick();
        assertTrue(me.isFinishing());

        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        CompoundButton autoBoost = settings.findViewById(R.id.setting_auto_boost);
        assertFalse(autoBoost.isChecked());
        // The first click stores true and starts MonitorService with the start action; the second
        // click stores false and stops the service.
        autoBoost.performClick();
        assertTrue(AppSettings.isAutoBoostEnabled(settings));
        Intent monitor = shadowOf(Booster.app()).getNextStartedService();
        assertEquals(MonitorService.class.getName(), monitor.getComponent().getClassName());
        assertEquals(AppConstants.ACTION_START_MONITOR, monitor.getAction());
        autoBoost.performClick();
        assertFalse(AppSettings.isAutoBoostEnabled(settings));
        assertEquals(MonitorService.class.getName(), shadowOf(Booster.app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void withTheGiftSwitchOffDownloadsAndSharingAreHidden() {
        // No switches are set here, so GIFT is off and both rows are expected to be gone.
        MySettingActivity me = Robolectric.setupActivity(MySettingActivity.class);
        assertEquals(View.GONE, me.findViewById(R.id.me_downloadcenter).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.me_share_id).getVisibility());
    }
}
