/*
 * Checks that tapping a tool in CrackToolsActivity starts its download through the shared
 * DownloadManager. The one reply is queued before the server starts, and Robo routes traffic to
 * the server as a proxy, so the tool's fixed-IP url reaches it. CrackEnv is set up first and torn
 * down last.
 */
package com.elvaren.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.elvaren.gamehelper.testing.CrackEnv;
import com.elvaren.gamehelper.testing.Robo;
import com.jaldara.lib.manager.DownloadManager;
import com.jaldara.lib.manager.DownloadManagerImpl;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** C5: a tool is downloaded through the manager; its fixed-IP url is served by a local proxy. */
@RunWith(RobolectricTestRunner.class)
public class CrackToolsActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        CrackEnv.setUp();
        server = new MockWebServer();
        // The single reply, served as the body of the tool's apk.
        server.enqueue(new MockResponse().setBody("tool-apk"));
        server.start();
        Robo.proxyTo(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        CrackEnv.tearDown();
    }

    @Test
    public void tappingAToolDownloadsIt() throws Exception {
        CrackToolsActivity activity = Robolectric.buildActivity(CrackToolsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView tools = activity.findViewById(R.id.crack_tools_listview);
        // The second row, index 1, is the tool whose package the test expects below.
        tools.getChildAt(1).performClick();

        // The toast must show at once; the download itself is awaited until the history holds
        // exactly one entry.
        assertEquals(activity.getString(R.string.download_start_), ShadowToast.getTextOfLatestToast());
        DownloadManager manager = DownloadManagerImpl.getInstance(activity);
        Robo.waitUntil(() -> manager.getHistoryCount() == 1);
        assertEquals("cc.cz.madkite.freedom", manager.getHistoryBeanByIndex(0).getItem().getPackagename());
        // The request line carries the absolute url, as requests sent through a proxy do.
        assertTrue(server.takeRequest().getRequestLine()
                .startsWith("GET http://203.0.113.11/apk/cc.cz.madkite.freedom.apk"));
    }
}
