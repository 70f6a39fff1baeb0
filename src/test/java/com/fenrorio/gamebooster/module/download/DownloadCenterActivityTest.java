/*
 * Checks the download centre over the download library: a finished download is listed in the
 * completed group and can be deleted with its file, and a failed one can be resumed from its row
 * and move to the completed group. download builds a task, enqueues it through DownloadHelper and
 * returns the manager. The mock server supplies the file or a failure. Background work is awaited
 * by polling with Robo.waitUntil, first for the download status, then for the centre's loading
 * view to hide.
 */
package com.fenrorio.gamebooster.module.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.download.core.DownloadInfo;
import com.download.core.DownloadManager;
import com.elvaren.gamehelper.testing.Robo;
import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.base.AppConstants;
import com.fenrorio.gamebooster.base.IWanApplication;
import com.fenrorio.gamebooster.testing.Booster;
import com.fenrorio.gamebooster.view.PinnedHeaderExpandableListView;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** B11: the download centre over the download library. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IWanApplication.class)
public class DownloadCenterActivityTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        Booster.reset();
        server.shutdown();
    }

    /**
     * Fills a task and enqueues it on the application's download manager; the URL ends in the
     * package name plus .apk, the path each test serves on the mock server.
     */
    private DownloadManager download(String pkg) {
        com.d.a.b_2 task = new com.d.a.b_2();
        task.a = "game";
        task.b = pkg;
        task.c = "Chess";
        task.g = "http://downloads.example/" + pkg + ".apk";
        task.j = AppConstants.DOWNLOAD_DIR;
        DownloadManager manager = DownloadHelper.getDownloadManager(Booster.app());
        DownloadHelper.enqueue(manager, task, null);
        return manager;
    }

    private static TextView group(PinnedHeaderExpandableListView list, int group) {
        // Builds a fresh header view for the given group index; group 0 holds running downloads
        // and group 1 finished ones, as the headers checked below show.
        return (TextView) list.getExpandableListAdapter().getGroupView(group, true, null, list);
    }

    @Test
    public void aFinishedDownloadIsListedAndCanBeDeleted() throws Exception {
        // The apk body is 50,000 zero bytes.
        Booster.serve(server, "/com.example.chess.apk", new MockResponse().setBody(new okio.Buffer().write(new byte[50_000])));
        DownloadManager manager = download("com.example.chess");
        Robo.waitUntil(() -> manager.getAllDownloads().get(0).status == DownloadInfo.DONE);
        File apk = new File(manager.getAllDownloads().get(0).a());
        // The file written to disk holds all 50,000 bytes.
        assertEquals(50_000, apk.length());

        DownloadCenterActivity center = Robolectric.setupActivity(DownloadCenterActivity.class);
        Robo.waitUntil(() -> center.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        PinnedHeaderExpandableListView list = center.findViewById(R.id.list);
        // The completed group's header counts one entry.
        assertEquals("已完成（1）", group(list, 1).getText().toString());
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        View row = adapter.getChildView(1, 0, true, null, list);
        // The size is 50,000 / 1024 = 48.83 KB, shown as 48.8 KB; the version reads null for this
        // task.
        assertEquals("大小：48.8 KB  版本：null", ((TextView) row.findViewById(R.id.download_info)).getText().toString());
        assertEquals("安装", ((Button) row.findViewById(R.id.download_action)).getText().toString());

        // Deleting the row empties the list: the empty view shows, the manager holds no download
        // and the apk file is gone.
        row.findViewById(R.id.download_delete).performClick();
        assertEquals(View.VISIBLE, center.findViewById(R.id.empty_view).getVisibility());
        assertTrue(manager.getAllDownloads().isEmpty());
        assertTrue(!apk.exists());
    }

    @Test
    public void aFailedDownloadResumesFromTheListAndMovesToDone() throws Exception {
        // The first request gets a 503, so the download fails; the second gets a body, so the
        // resume succeeds.
        Booster.serve(server, "/com.example.go.apk", new MockResponse().setResponseCode(503), new MockResponse().setBody("apk"));
        DownloadManager manager = download("com.example.go");
        Robo.waitUntil(() -> manager.getAllDownloads().get(0).status == DownloadInfo.FAILED);

        // An ActivityController is kept instead of calling setupActivity, so the screen can be
        // destroyed at the end.
        org.robolectric.android.controller.ActivityController<DownloadCenterActivity> screen =
                Robolectric.buildActivity(DownloadCenterActivity.class).setup();
        DownloadCenterActivity center = screen.get();
        Robo.waitUntil(() -> center.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        PinnedHeaderExpandableListView list = center.findViewById(R.id.list);
        // Group 0, child 0 is the failed row; its action button resumes the download.
        View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("下载失败", ((TextView) row.findViewById(R.id.download_info)).getText().toString());
        row.findViewById(R.id.download_action).performClick();

        // Once the download is done, the completed group has one child and the running group's
        // header counts zero.
        Robo.waitUntil(() -> list.getExpandableListAdapter().getChildrenCount(1) == 1);
        assertEquals("正在下载（0）", group(list, 0).getText().toString());

        // closed: the download library keeps none of its rows as listeners
        screen.destroy();
        // The manager's listeners map, read by reflection, must be empty once the screen is
        // destroyed.
        assertTrue(((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getField(manager, "listeners")).isEmpty());
    }
}
