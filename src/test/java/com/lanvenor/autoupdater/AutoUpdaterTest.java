/*
 * Checks the app's self-updater, IWanApplication.autoUpdater, against a local MockWebServer
 * reached through Robo.proxyTo. The field answer is served only to requests for the update host,
 * so each test sets it before a check starts. check() notes the length of results, starts an
 * update and waits until the callback appends, so results holds one entry per check in call order.
 * Tests cover the settings row, the update dialog with its do-not-show-again box, and how each
 * status code or body reaches the callback.
 */
package com.lanvenor.autoupdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;

import com.elvaren.gamehelper.testing.Robo;
import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.base.IWanApplication;
import com.fenrorio.gamebooster.module.setting.MySettingActivity;
import com.fenrorio.gamebooster.testing.Booster;
import com.lanvenor.autoupdater.checker.UpdateResultCallback;
import com.lanvenor.autoupdater.notice.UpdateDialogActivity;
import com.lanvenor.autoupdater.version.VersionProfile;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** B10: the app's self-update against a local version server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IWanApplication.class)
public class AutoUpdaterTest {
    /**
     * An unclosed JSON object for version 10002, so tests append "}" or extra fields such as
     * notification before closing it.
     */
    private static final String NEWER = "{\"versionCode\":10002,\"versionName\":\"2.0.3\",\"url\":\"http://update.example/b.apk\"";
    private final MockWebServer server = new MockWebServer();
    private final StringBuilder results = new StringBuilder();

    /**
     * Volatile because the server thread reads what the test thread sets; while null, update
     * requests get 404 too.
     */
    private volatile MockResponse answer;

    @Before
    public void setUp() throws Exception {
        // the version server gives the answer set last (the app's start-up check may ask too)
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                return request.getRequestLine().contains("//update.example/") && answer != null ? answer
                        : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        Robo.proxyTo(server);
    }

    @After
    public void tearDown() throws Exception {
        Booster.reset();
        server.shutdown();
    }

    /**
     * Each outcome appends one labelled entry ending in ';', so a series of checks compares as one
     * string.
     */
    private final UpdateResultCallback callback = new UpdateResultCallback() {
        public void foundUpdateAndDontShowIt(VersionProfile p) {
            results.append("hidden ").append(p.versionCode()).append(';');
        }

        public void foundUpdateAndShowIt(VersionProfile p) {
            results.append("shown ").append(p.versionCode()).append(';');
        }

        public void returnError(int code) {
            results.append("error ").append(code).append(';');
        }

        public void returnUpToDate() {
            results.append("up to date;");
        }

        public void returnUnpublished() {
            results.append("unpublished;");
        }
    };

    private void check(Activity activity, MockResponse answer) throws Exception {
        // Waits for growth past this length rather than for a given text, so it returns on this
        // check's first callback.
        int before = results.length();
        this.answer = answer;
        IWanApplication.autoUpdater.update(activity, callback);
        Robo.waitUntil(() -> results.length() > before);
    }

    @Test
    public void checkUpdateRowOnWifiSaysUpToDate() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) Booster.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is connected wifi before the settings screen is built and its row is
        // clicked.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        answer = new MockResponse().setResponseCode(204);
        MySettingActivity me = Robolectric.setupActivity(MySettingActivity.class);
        me.findViewById(R.id.me_upgrading_id).performClick();
        // The toast text is how the settings screen answers the 204.
        Robo.waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        String request;
        // Skips requests to other hosts, such as the app's start-up traffic, until the update
        // check's own request.
        while (!(request = server.takeRequest().getRequestLine()).contains("//update.example/")) {
        }
        // The query sends the package, the channel and the installed versionCode 10001.
        assertTrue(request.startsWith(
                "GET http://update.example/autoupdater/version.json?package=com.elvaren.gamehelper&channel=official&versionCode=10001"));
    }

    @Test
    public void aNewVersionShowsTheDialogUntilTheUserSaysNotAgain() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        check(activity, new MockResponse().setBody(NEWER + "}"));
        assertEquals("shown 10002;", results.toString());
        // The updater holds the application context, not the activity passed in.
        assertSame(Booster.app(), IWanApplication.autoUpdater.mContext); // keeps no screen alive
        Intent show = shadowOf(Booster.app()).getNextStartedActivity();
        assertEquals(UpdateDialogActivity.class.getName(), show.getComponent().getClassName());
        // The dialog activity is started from the application context, so the intent carries
        // NEW_TASK.
        assertTrue((show.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Robolectric.buildActivity(UpdateDialogActivity.class, show).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) shadowOf(dialog).getView()).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Robo.waitUntil(() -> !dialog.isShowing());

        check(activity, new MockResponse().setBody(NEWER + "}"));
        // The same answer now reaches foundUpdateAndDontShowIt instead of showing the dialog.
        assertEquals("shown 10002;hidden 10002;", results.toString());
    }

    @Test
    public void answersReachTheCallback() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        check(activity, new MockResponse().setResponseCode(204));
        check(activity, new MockResponse().setResponseCode(404));
        check(activity, new MockResponse().setResponseCode(500));
        check(activity, new MockResponse().setBody("<html>"));
        check(activity, new MockResponse().setBody("{\"versionCode\":10001}"));
        // In order: 204 gives up to date and 404 gives unpublished. 500 gives error 260 and a body
        // that is not JSON gives error 257. A versionCode equal to the installed 10001 gives up to
        // date.
        assertEquals("up to date;unpublished;error 260;error 257;up to date;", results.toString());

        check(activity, new MockResponse().setBody(NEWER + ",\"notification\":true}"));
        NotificationManager nm = (NotificationManager) Booster.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // With notification true, the newer version posts one notification as well.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }
}
