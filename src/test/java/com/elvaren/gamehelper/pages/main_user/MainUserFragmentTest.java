/*
 * Tests the Me tab and game do-not-disturb. Each switch row writes its value to SPManager on a
 * click, and a freshly built MainActivity reads it back. Do-not-disturb stays off unless
 * notification listener access for NotiService and usage stats access are both granted. The tab
 * asks through a dialog and re-checks on resume. With it on, NotiService cancels notifications
 * that arrive while the current game's process is in the foreground, and SMS broadcasts sent then
 * never reach lower-priority receivers. Other rows start the white list and web screens with title
 * extras.
 */
package com.elvaren.gamehelper.pages.main_user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.base.BaseApp;
import com.elvaren.gamehelper.orm.entity.GameEntity;
import com.elvaren.gamehelper.pages.main.MainActivity;
import com.elvaren.gamehelper.pages.web.WebActivity;
import com.elvaren.gamehelper.pages.white_list.WhiteListActivity;
import com.elvaren.gamehelper.service.NotiService;
import com.elvaren.gamehelper.sp.SPManager;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** G11: the Me tab; G12: game do-not-disturb. */
@RunWith(RobolectricTestRunner.class)
public class MainUserFragmentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robo.startManifestProviders(app);
        Robo.trackTime();
        // Fixed starting values, so each assertion below sees a known flip.
        SPManager.INSTANCE.setAutoOptimize(true);
        SPManager.INSTANCE.setLaunchOptimize(false);
        SPManager.INSTANCE.setDoNotDisturb(false);
    }

    @After
    public void tearDown() throws Exception {
        Robo.reset();
    }

    /**
     * Builds a new activity each time, so the switches show what was stored rather than state left
     * in views. 200 ms lets the page change settle.
     */
    private static ActivityController<MainActivity> showMeTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.rl_vb_item2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return controller;
    }

    /**
     * Every row holds a switch with the same id, so the lookup is scoped to the row.
     */
    private static SwitchCompat switchOf(MainActivity main, int row) {
        return main.findViewById(row).findViewById(R.id.switch_vsit);
    }

    /**
     * Grants both permissions the switch checks: NotiService listed in the secure setting of
     * enabled listeners, and the usage-stats app-op allowed for this uid and package.
     */
    private void grantDisturbPermissions() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotiService.class).flattenToString());
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    @Test
    public void switchesAreStoredAndShownAgainAndRowsOpenTheirScreens() {
        MainActivity main = showMeTab().get();
        assertTrue(switchOf(main, R.id.siv_game).isChecked());
        // Each click flips the switch and stores the new value at once.
        switchOf(main, R.id.siv_game).performClick();
        switchOf(main, R.id.siv_rocket).performClick();
        assertFalse(SPManager.INSTANCE.getAutoOptimize());
        assertTrue(SPManager.INSTANCE.getLaunchOptimize());

        // The switches on a second activity read the stored values back.
        main = showMeTab().get();
        assertFalse(switchOf(main, R.id.siv_game).isChecked());
        assertTrue(switchOf(main, R.id.siv_rocket).isChecked());

        main.findViewById(R.id.siv_shield).performClick();
        assertEquals(WhiteListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.siv_feedback).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("建议反馈", web.getStringExtra("key_title"));
        main.findViewById(R.id.tv_fmu_policy).performClick();
        assertEquals("隐私政策", shadowOf(main).getNextStartedActivity().getStringExtra("key_title"));
    }

    @Test
    public void doNotDisturbNeedsBothPermissions() {
        ActivityController<MainActivity> controller = showMeTab();
        switchOf(controller.get(), R.id.siv_phone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("disturbdialog"));
        // On resume the tab re-checks the permissions; without them the setting and the switch
        // both stay off.
        controller.pause().resume();
        assertFalse(SPManager.INSTANCE.getDoNotDisturb());
        assertFalse(switchOf(controller.get(), R.id.siv_phone).isChecked());

        grantDisturbPermissions();
        // Grants were made after the first activity was built, so a new one is shown to pick them
        // up.
        controller = showMeTab();
        switchOf(controller.get(), R.id.siv_phone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With both granted, no dialog is shown and the switch turns on.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("disturbdialog"));
        controller.pause().resume();
        assertTrue(SPManager.INSTANCE.getDoNotDisturb());
        assertTrue(switchOf(controller.get(), R.id.siv_phone).isChecked());
    }

    @Test
    public void doNotDisturbTakesNotificationsAndSmsAwayWhileTheGameIsInFront() {
        GameEntity game = new GameEntity();
        game.pkg = "com.game.one";
        // The current game and a foreground process with the same name make the game count as in
        // front.
        BaseApp.getAppViewModel().setCurrentGame(game);
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo();
        front.processName = "com.game.one";
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(front));
        List<Intent> smsAfterUs = new ArrayList<>();
        // Priority 0 places this receiver after any higher-priority receiver of the ordered
        // broadcast. It records only SMS broadcasts that were not aborted earlier.
        IntentFilter sms = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        sms.setPriority(0);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                smsAfterUs.add(intent);
            }
        }, sms);
        // The service's shadow holds the active notifications that it cancels from.
        NotiService service = Robolectric.setupService(NotiService.class);
        Notification notification = new Notification();

        // The first pass runs with do-not-disturb off and posts id 1; the second runs with it on
        // and posts id 2.
        for (boolean dnd : new boolean[]{false, true}) {
            SPManager.INSTANCE.setDoNotDisturb(dnd);
            shadowOf(service).addActiveNotification("com.chat.app", dnd ? 2 : 1, notification);
            // The newest active notification is handed to the service as if just posted.
            service.onNotificationPosted(service.getActiveNotifications()[service.getActiveNotifications().length - 1]);
            // Sent as an ordered broadcast with an empty pdus array, so a higher-priority receiver
            // can abort it.
            app.sendOrderedBroadcast(new Intent(sms.getAction(0)).putExtra("pdus", new Object[0]), null);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // only the one sent while do-not-disturb was on is gone
        assertEquals(1, service.getActiveNotifications().length);
        // Only the SMS sent with do-not-disturb off reached the late receiver.
        assertEquals(1, smsAfterUs.size());
    }
}
