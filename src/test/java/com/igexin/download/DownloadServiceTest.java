/*
 * Runs the push SDK's DownloadService under Robolectric and inserts three rows through the content
 * resolver. It then polls each row's columns until the service has fetched all three from a local
 * MockWebServer. The service is created and started before any row exists, so the rows it
 * downloads are ones inserted while it runs. tearDown destroys the service, resets the application
 * and stops the server.
 */
package com.igexin.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.elvaren.gamehelper.testing.Robo;
import com.fenrorio.gamebooster.base.IWanApplication;
import com.fenrorio.gamebooster.testing.Booster;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** B18: the push SDK's download service takes the rows of its provider and downloads them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IWanApplication.class)
public class DownloadServiceTest {
    private final MockWebServer server = new MockWebServer();
    private ServiceController<DownloadService> service;

    @After
    public void tearDown() throws Exception {
        service.destroy();
        Booster.reset();
        server.shutdown();
    }

    /**
     * Runs a fresh query on each call, so polling sees the service's latest writes. A row the
     * query does not return gives -1, which matches none of the awaited statuses.
     */
    private static int column(Uri row, String name) {
        try (Cursor c = Booster.app().getContentResolver().query(row, null, null, null, null)) {
            return c.moveToFirst() ? c.getInt(c.getColumnIndexOrThrow(name)) : -1;
        }
    }

    /**
     * Only the source URL and the target path are filled in. The returned row URI is what column()
     * queries later.
     */
    private static Uri insert(String url, File file) {
        ContentValues values = new ContentValues();
        values.put("uri", url);
        values.put("_data", file.getPath());
        return Booster.app().getContentResolver().insert(Downloads.a, values);
    }

    @Test
    public void newRowsAreDownloadedIntoTheirFilesAndARefusedOneFails() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String line = request.getRequestLine();
                // Requests arrive through the proxy that Robo.proxyTo sets, so the request line
                // holds the full URL and the path picks the body size. ad.apk gets 100,000 bytes
                // and big.apk gets 300,000; any other path gets 0, which is answered with a 404.
                int size = line.contains("/push/ad.apk") ? 100_000 : line.contains("/push/big.apk") ? 300_000 : 0;
                return size > 0 ? new MockResponse().setBody(new okio.Buffer().write(new byte[size]))
                        : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        Robo.proxyTo(server);
        // startCommand(0, 1) passes no flags and start id 1, before any row is inserted.
        service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);

        File apk = new File(Booster.app().getFilesDir(), "push/ad.apk");
        File big = new File(Booster.app().getFilesDir(), "push/big.apk");
        File missing = new File(Booster.app().getFilesDir(), "push/gone.apk");
        Uri row = insert("http://push.example/push/ad.apk", apk);
        Uri second = insert("http://push.example/push/big.apk", big);
        Uri refused = insert("http://push.example/push/gone.apk", missing);

        // Waits for all three final statuses together, because the rows may finish in any order;
        // the refused row's status is the HTTP code 404 itself.
        Robo.waitUntil(() -> column(row, "status") == 200 && column(second, "status") == 200
                && column(refused, "status") == 404);
        assertEquals(100_000, Files.size(apk.toPath()));
        assertEquals(100_000, column(row, "current_bytes"));
        assertEquals(100_000, column(row, "total_bytes"));
        assertEquals(300_000, Files.size(big.toPath()));
        assertEquals(300_000, column(second, "current_bytes"));
        assertEquals(300_000, column(second, "total_bytes"));
        assertFalse(missing.exists());
        // isStatusCompleted is true for 404, so a refused download counts as finished, not
        // pending.
        assertTrue(Downloads.isStatusCompleted(column(refused, "status")));
    }
}
