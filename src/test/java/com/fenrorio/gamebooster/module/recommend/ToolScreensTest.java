/*
 * Tests the root and Wi-Fi tool screens and the Find page, mostly through what tapping a
 * recommended tool does: launch it, download it, install it, ask before using mobile data, or open
 * the store. Each test first lets the startup loaders finish, then writes its own recommendation
 * JSON into RecommendManager's cache file and makes the manager reread it. Installed apps and the
 * network type are set through Booster before a screen is built. Row labels are read from freshly
 * built adapter views. tearDown resets the singletons and shuts the server down even in tests that
 * never started it.
 */
package com.fenrorio.gamebooster.module.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaren.gamehelper.testing.Robo;
import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.base.IWanApplication;
import com.fenrorio.gamebooster.module.download.DownloadHelper;
import com.fenrorio.gamebooster.testing.Booster;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** B16: the root and Wi-Fi tool screens and the Find page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IWanApplication.class)
public class ToolScreensTest {
    /**
     * Started only through Booster.serve, by the download test, which needs an APK body to fetch.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        Booster.reset();
        server.shutdown();
    }

    /** Waits until the start's loaders have read the lists (the update check comes after them). */
    private static void awaitLoaders() throws Exception {
        // A non-zero last_check in booster_update means the startup update check has run, and that
        // check comes after the loaders.
        Robo.waitUntil(() -> Booster.app().getSharedPreferences("booster_update", 0).getLong("last_check", 0) != 0);
    }

    /** The recommendation lists, once the start's loaders have read theirs. */
    private static void recommend(String json) throws Exception {
        // Waiting for the loaders first keeps the startup read from landing after this one and
        // replacing the test's lists.
        IWanApplication app = Booster.app();
        awaitLoaders();
        RecommendManager manager = RecommendManager.getInstance(app);
        Files.write(manager.getCacheFile().toPath(), json.getBytes(StandardCharsets.UTF_8));
        // preload and then refresh make the manager take up the file just written rather than
        // whatever it read at startup.
        manager.preload();
        manager.refresh();
    }

    private static String action(GridView grid, int position) {
        // A null convertView forces a new row, so the label reflects the tool's current state,
        // such as after a download.
        View item = grid.getAdapter().getView(position, null, grid);
        return ((TextView) item.findViewById(R.id.tool_action)).getText().toString();
    }

    @Test
    public void aMissingWifiToolIsDownloadedThenInstalledAnInstalledOneLaunched() throws Exception {
        // Two Wi-Fi tools: wifimap gets installed below and wifikey does not, so one row should
        // offer launching and the other downloading.
        recommend("{\"wifi\":[{\"packageName\":\"com.example.wifikey\",\"name\":\"WiFi Key\","
                + "\"url\":\"http://downloads.example/wifikey.apk\"},"
                + "{\"packageName\":\"com.example.wifimap\",\"name\":\"WiFi Map\",\"url\":\"http://downloads.example/m.apk\"}]}");
        Booster.installLaunchable("com.example.wifimap", "WiFi Map");
        // On Wi-Fi no data prompt is expected, so the click below starts the download at once.
        Booster.network(ConnectivityManager.TYPE_WIFI);
        // The served body "apk" is what the downloaded file must contain at the end.
        Booster.serve(server, "/wifikey.apk", new MockResponse().setBody("apk"));
        WifiToolsActivity tools = Robolectric.setupActivity(WifiToolsActivity.class);
        GridView grid = tools.findViewById(R.id.wifiToolRecommendGridview);
        assertEquals("已连接 Wi-Fi", ((Button) tools.findViewById(R.id.wifiToolsBtn)).getText().toString());
        assertEquals(View.GONE, tools.findViewById(R.id.empty_view).getVisibility());
        // Position 1 is WiFi Map, which is installed, so its action is the open label and a click
        // launches its package.
        assertEquals("打开", action(grid, 1));

        grid.performItemClick(null, 1, 1);
        assertEquals("com.example.wifimap", shadowOf(tools).getNextStartedActivity().getComponent().getPackageName());

        // Position 0 is the missing WiFi Key, so its action is the download label and a click
        // queues the download under the "wifi" group.
        assertEquals("下载", action(grid, 0));
        grid.performItemClick(null, 0, 0);
        com.d.a.d downloads = DownloadHelper.getManager(tools);
        Robo.waitUntil(() -> downloads.c("wifi", "com.example.wifikey").n == 6);
        // Once the download is done, the same row offers installing, and a click starts an intent
        // with the APK MIME type.
        assertEquals("安装", action(grid, 0));
        grid.performItemClick(null, 0, 0);
        Intent install = shadowOf(tools).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("apk", new String(Files.readAllBytes(
                new java.io.File(downloads.c("wifi", "com.example.wifikey").a()).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void onMobileDataADownloadAsksFirst() throws Exception {
        // On mobile data a download should ask first; the device has no su binary, so the root
        // button is disabled and shows the not-rooted text.
        recommend("{\"root\":[{\"packageName\":\"com.example.su\",\"name\":\"SU\",\"url\":\"http://downloads.example/su.apk\"}]}");
        Booster.network(ConnectivityManager.TYPE_MOBILE);
        RootStatusActivity root = Robolectric.setupActivity(RootStatusActivity.class);
        // no su binary here: not rooted
        Button button = root.findViewById(R.id.rootStatusBtn);
        assertEquals("设备未 Root", button.getText().toString());
        assertFalse(button.isEnabled());

        ((GridView) root.findViewById(R.id.rootToolRecommendGridview)).performItemClick(null, 0, 0);
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("当前不是 Wi-Fi 网络，下载会消耗手机流量，继续下载吗？",
                ((TextView) prompt.findViewById(R.id.dialog_message)).getText().toString());
        prompt.findViewById(R.id.dialog_negative).performClick();
        // Choosing the negative button must leave the manager's lookup for this tool empty.
        assertEquals(null, DownloadHelper.getManager(root).c("root", "com.example.su"));
    }

    @Test
    public void theGiftButtonsOpenFindWhichListsItsApps() throws Exception {
        awaitLoaders();
        // switches below restarts the app, which runs its loaders and update check again; clearing
        // last_check makes recommend's wait track that new run instead of returning at once.
        Booster.app().getSharedPreferences("booster_update", 0).edit().clear().commit();
        // With GIFT on, each tool screen's right title button is expected to open FindActivity.
        Booster.switches("GIFT");
        for (Class<? extends android.app.Activity> screen : java.util.Arrays.asList(RootStatusActivity.class,
                RootOverseaActivity.class, WifiToolsActivity.class, WifiOverseaActivity.class)) {
            android.app.Activity page = Robolectric.setupActivity(screen);
            page.findViewById(R.id.title_right_btn).performClick();
            // The screen's simple name is the failure message, so a failing assertion names the
            // screen.
            assertEquals(screen.getSimpleName(), FindActivity.class.getName(),
                    shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        }

        recommend("{\"find\":[{\"packageName\":\"com.example.chess\",\"name\":\"Chess\",\"url\":\"http://downloads.example/c\"}]}");
        FindActivity find = Robolectric.setupActivity(FindActivity.class);
        ListView list = find.findViewById(R.id.find_list_item_id);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Chess", ((TextView) row.findViewById(R.id.find_item_name)).getText().toString());
        row.findViewById(R.id.find_item_get).performClick();
        // Tapping the get button is expected to start an intent whose data is the entry's URL.
        assertEquals("http://downloads.example/c", shadowOf(find).getNextStartedActivity().getDataString());
    }

    @Test
    public void anInstalledToolIsLaunched() throws Exception {
        String su = "[{\"packageName\":\"com.example.su\",\"name\":\"SU\",\"url\":\"http://downloads.example/su.apk\"}]";
        // The same su entry goes under both the root and wifi keys, so all three screens see an
        // installed tool in their first grid slot.
        recommend("{\"root\":" + su + ",\"wifi\":" + su + "}");
        Booster.installLaunchable("com.example.su", "SU");
        for (Class<? extends android.app.Activity> screen : java.util.Arrays.asList(RootStatusActivity.class,
                RootOverseaActivity.class, WifiOverseaActivity.class)) {
            android.app.Activity page = Robolectric.setupActivity(screen);
            // The Wi-Fi overseas screen uses the Wi-Fi grid id, and the two root screens use the
            // root grid id.
            GridView grid = page.findViewById(screen == WifiOverseaActivity.class
                    ? R.id.wifiToolRecommendGridview : R.id.rootToolRecommendGridview);
            grid.performItemClick(null, 0, 0);
            assertEquals(screen.getSimpleName(), "com.example.su",
                    shadowOf(page).getNextStartedActivity().getComponent().getPackageName());
        }
    }

    @Test
    public void overseasAMissingToolOpensTheStore() throws Exception {
        // A market: URL makes the overseas root screen offer the store label and hand the URL to
        // the store's package, even on mobile data.
        recommend("{\"root\":[{\"packageName\":\"com.example.su\",\"name\":\"SU\","
                + "\"url\":\"market://details?id=com.example.su\"}]}");
        Booster.network(ConnectivityManager.TYPE_MOBILE);
        RootOverseaActivity root = Robolectric.setupActivity(RootOverseaActivity.class);
        GridView grid = root.findViewById(R.id.rootToolRecommendGridview);
        assertEquals("去商店", action(grid, 0));
        grid.performItemClick(null, 0, 0);
        Intent store = shadowOf(root).getNextStartedActivity();
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        assertEquals("market://details?id=com.example.su", store.getDataString());
    }
}
