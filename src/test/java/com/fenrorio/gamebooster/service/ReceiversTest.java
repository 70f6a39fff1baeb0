/*
 * Sends broadcasts that the manifest's receivers handle: a boot broadcast and the app's update
 * action. After a boot, an enabled root setting is expected to be checked again and turned off on
 * a device without root. The update test first waits for the startup check, then serves a version
 * file and waits for exactly one notification whose title carries the served versionName. tearDown
 * resets the singletons and shuts the server down.
 */
package com.fenrorio.gamebooster.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elvaren.gamehelper.testing.Robo;
import com.fenrorio.gamebooster.base.AppConstants;
import com.fenrorio.gamebooster.base.IWanApplication;
import com.fenrorio.gamebooster.testing.Booster;
import com.fenrorio.gamebooster.util.AppSettings;
import com.fenrorio.gamebooster.util.RootUtils;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** B15: the boot and update receivers of the manifest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IWanApplication.class)
public class ReceiversTest {
    /**
     * Started only by Booster.serve in the update test, so the boot test never sends traffic to
     * it.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        Booster.reset();
        server.shutdown();
    }

    @Test
    public void afterABootRootIsAskedForAgainAndNoRootTurnsTheSettingOff() throws Exception {
        IWanApplication app = Booster.app();
        // the tool screen stores the grant; the boot receiver reads it under its other name
        AppSettings.setRootEnabled(app, true);
        assertTrue(AppSettings.isRootEnabled(app));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The setting changes some time after sendBroadcast returns, so the test waits for it
        // instead of asserting at once.
        Robo.waitUntil(() -> !AppSettings.isRootEnabled(app));
        assertEquals(3, RootUtils.getRootState(app));
    }

    @Test
    public void theUpdateBroadcastChecksForANewVersion() throws Exception {
        // the start's own check (once a day) has gone out (to no server) first
        Robo.waitUntil(() -> Booster.app().getSharedPreferences("booster_update", 0).getLong("last_check", 0) != 0);
        // Gives the startup check time to finish before the server takes traffic, so only the
        // broadcast's check reaches the served version file.
        Thread.sleep(200);
        Booster.serve(server, "update.example/autoupdater/version.json", new MockResponse().setBody(
                "{\"versionCode\":10002,\"versionName\":\"2.0.3\",\"url\":\"http://update.example/b.apk\"}"));
        // setPackage limits delivery to this app's receivers.
        Booster.app().sendBroadcast(new Intent(AppConstants.ACTION_UPDATE).setPackage(Booster.app().getPackageName()));

        NotificationManager nm = (NotificationManager) Booster.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected, so neither the startup check nor a duplicate may
        // post another.
        Robo.waitUntil(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification notice = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("发现新版本 2.0.3", notice.extras.getString(Notification.EXTRA_TITLE));
    }
}
