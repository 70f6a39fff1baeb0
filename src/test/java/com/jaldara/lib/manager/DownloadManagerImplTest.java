/*
 * Drives DownloadManagerImpl end to end against a local MockWebServer reached through
 * Robo.proxyTo. The server serves one 24 KiB random APK for any path containing /apk/ and a 404
 * for anything else. The fields fail, slow and ignoreRange are read by the server thread and shape
 * each answer per test. manager() initialises the singleton with a download folder on external
 * storage and records every state code in codes. Tests clear the singleton's static instance to
 * see what a new manager finds.
 */
package com.jaldara.lib.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.elvaren.gamehelper.testing.CrackEnv;
import com.elvaren.gamehelper.testing.Robo;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.manager.checker.DownloadCheckerImpl;
import com.jaldara.lib.manager.databases.impl.DatabaseProviderImpl;
import com.jaldara.lib.manager.domain.DownloadOptions;
import com.jaldara.lib.manager.listener.DownloadWraperListener;
import com.jaldara.lib.newdownload.DownloadServerControlImpl;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** C4: downloads through DownloadServerControlImpl, from a local server standing in for the hosts. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerImplTest {
    /**
     * Filled from Random(7) in setUp, so every run serves the same 24,576 bytes and a finished or
     * resumed file can be compared byte for byte.
     */
    private final byte[] apk = new byte[24 * 1024];
    private MockWebServer server;
    private Context context;
    /**
     * State codes in the order the wrap listener reported them; the stop and cancel tests count -4
     * in it.
     */
    private final List<Integer> codes = new ArrayList<>();
    /**
     * Each /apk/ request decrements this, and the answer is 500 while the old value was positive,
     * so fail.set(2) fails the first two requests. Later values go negative and still mean
     * success.
     */
    private final AtomicInteger fail = new AtomicInteger();
    /**
     * Milliseconds between 2048-byte chunks of the body; 0 sends it at full speed.
     */
    private volatile long slow;
    /**
     * When true, a Range header is ignored and the whole file comes back with 200.
     */
    private volatile boolean ignoreRange;

    @Before
    public void setUp() throws Exception {
        CrackEnv.setUp();
        context = RuntimeEnvironment.getApplication();
        new Random(7).nextBytes(apk);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getRequestLine().contains("/apk/")) {
                    return new MockResponse().setResponseCode(404);
                }
                if (fail.getAndDecrement() > 0) {
                    return new MockResponse().setResponseCode(500);
                }
                String range = ignoreRange ? null : request.getHeader("Range");
                // Strips every non-digit from the header and takes the rest as the start offset:
                // "bytes=5000-" gives 5000, answered with a 206 carrying bytes 5000 to the end.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                MockResponse r = new MockResponse().setResponseCode(range == null ? 200 : 206)
                        .setBody(new Buffer().write(apk, from, apk.length - from));
                // At slow = 100 the 24,576-byte body comes in 12 chunks about 100 ms apart, about
                // 1.2 s in all. That leaves time to stop or cancel mid-download.
                return slow > 0 ? r.throttleBody(2048, slow, TimeUnit.MILLISECONDS) : r;
            }
        });
        server.start();
        Robo.proxyTo(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        CrackEnv.tearDown();
    }

    private DownloadManager manager() {
        // getInstance hands back the singleton, so a repeat call re-inits the same manager unless
        // the test cleared the static instance.
        DownloadManager manager = DownloadManagerImpl.getInstance(context);
        DownloadOptions options = new DownloadOptions();
        options.downloadBasePath = new File(Environment.getExternalStorageDirectory(), "dl").getPath();
        // A real database provider backs the download list and history, which is what a new
        // instance reads back.
        manager.init(new DatabaseProviderImpl(), new DownloadCheckerImpl(), options);
        manager.registerWrapListener(new DownloadWraperListener() {
            public void onChangeStatus(int stateCode, ManagerBean bean) {
                codes.add(stateCode);
            }

            public void onProgress(ManagerBean bean, long progress, long len, String speed, String percent) {
            }

            public void onUrlLoaded(ManagerBean bean) {
            }

            public void onError(long downloadLen, int errorCode, int networkStatus, ManagerBean bean) {
            }

            public void onDataChanged() {
            }

            public void onDriveChanged(ManagerBean bean) {
            }
        });
        return manager;
    }

    private static GameItem game(String pkg, String url) {
        GameItem item = new GameItem();
        item.setPackagename(pkg);
        item.setTitle(pkg);
        item.setApkpath(url);
        return item;
    }

    @Test
    public void downloadFinishesIntoHistoryKeptAcrossStarts() throws Exception {
        DownloadManager manager = manager();
        GameItem item = game("com.example.a", "http://203.0.113.10/apk/a.apk");
        manager.start(item);
        assertTrue(manager.isDownloadItem(item));

        // A finished item leaves the download list and appears in history.
        Robo.waitUntil(() -> manager.isHistoryItem(item));
        assertFalse(manager.isDownloadItem(item));
        assertArrayEquals(apk, Files.readAllBytes(new File(item.getSavePath()).toPath()));
        // The request passed through the proxy to the item's URL as given.
        assertTrue(server.takeRequest().getRequestLine().startsWith("GET http://203.0.113.10/apk/a.apk"));

        // Dropping the static instance forces a new manager, which must rebuild its history from
        // the database: one item.
        Robo.clearStatic(DownloadManagerImpl.class, "instance");
        DownloadManager again = manager();
        assertEquals(1, again.getHistoryCount());
        assertTrue(again.isHistoryItem(item));
    }

    @Test
    public void stoppedDownloadResumesWhereItStopped() throws Exception {
        slow = 100;
        DownloadManager manager = manager();
        GameItem item = game("com.example.b", "http://203.0.113.10/apk/b.apk");
        manager.start(item);
        // Stops only once bytes are on disk, so the later start has a part file to continue.
        Robo.waitUntil(() -> new File(item.getSavePath()).length() > 0);
        manager.stop(item);
        ManagerBean bean = manager.getDownloadBeanByIndex(0);
        // the user sees the stop once the download thread has let go of the file, and only once
        Robo.waitUntil(() -> codes.contains(-4));
        // The pause and the extra waitUntil let any late second stop report arrive before the
        // count of -4 is checked.
        Thread.sleep(300);
        Robo.waitUntil(() -> true);
        assertEquals(1, Collections.frequency(codes, -4));
        assertEquals(DownloadStatus.STOPED, bean.getStatus());
        long kept = new File(item.getSavePath()).length();
        // Part of the file is kept: more than nothing, less than the full 24,576 bytes.
        assertTrue(kept > 0 && kept < apk.length);

        slow = 0;
        manager.start(item, false);
        Robo.waitUntil(() -> manager.isHistoryItem(item));
        // The first request, the fresh start, had no Range; the resumed one asks from at least the
        // kept length, and the file still ends up whole.
        assertNull(server.takeRequest().getHeader("Range"));
        String range = server.takeRequest().getHeader("Range");
        assertTrue(range, range.startsWith("bytes=") && Long.parseLong(range.replaceAll("\\D", "")) >= kept);
        assertArrayEquals(apk, Files.readAllBytes(new File(item.getSavePath()).toPath()));
    }

    @Test
    public void cancelDropsTheRunningDownloadAndItsFile() throws Exception {
        slow = 100;
        DownloadManager manager = manager();
        GameItem item = game("com.example.e", "http://203.0.113.10/apk/e.apk");
        manager.start(item);
        Robo.waitUntil(() -> new File(item.getSavePath()).length() > 0);
        manager.cancel(item);

        Robo.waitUntil(() -> !manager.isDownloadItem(item));
        // Cancel deletes the part file as well as the list entry, and a new manager finds no
        // download left.
        assertFalse(new File(item.getSavePath()).exists());
        Robo.clearStatic(DownloadManagerImpl.class, "instance");
        assertEquals(0, manager().getCount());
    }

    @Test
    public void cancelOfADownloadStillQueuedIsACancel() throws Exception {
        // the six download threads are busy, so the download waits in the queue
        Field pool = DownloadServerControlImpl.class.getDeclaredField("EXECUTOR");
        // Reflection reaches the private static pool, and each task blocked on the latch holds one
        // thread until countDown.
        pool.setAccessible(true);
        CountDownLatch hold = new CountDownLatch(1);
        for (int i = 0; i < 6; i++) {
            ((ExecutorService) pool.get(null)).execute(() -> {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                }
            });
        }
        DownloadManager manager = manager();
        GameItem item = game("com.example.q", "http://203.0.113.10/apk/q.apk");
        manager.start(item);
        // The cancel lands while the task is still queued, so once threads free up no -4 is
        // reported and the server gets no request.
        manager.cancel(item);
        hold.countDown();
        Robo.waitUntil(() -> !manager.isDownloadItem(item));
        assertFalse(codes.contains(-4));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void inTheRetryPauseCancelIsACancelAndAResumeRunsOneDownload() throws Exception {
        fail.set(2); // each first answer is a server error, tried again after 5 s
        slow = 600;
        DownloadManager manager = manager();
        GameItem dropped = game("com.example.f", "http://203.0.113.10/apk/f.apk");
        GameItem resumed = game("com.example.g", "http://203.0.113.10/apk/g.apk");
        manager.start(dropped);
        manager.start(resumed);
        // Both first requests were answered 500, so both downloads now wait out the retry pause.
        Robo.waitUntil(() -> server.getRequestCount() == 2);
        // A margin so the cancel, stop and start all land inside that pause.
        Thread.sleep(300);
        manager.cancel(dropped);
        manager.stop(resumed);
        // Stopping and restarting in the pause must leave one running download. The count of 3 is
        // two failures plus one retry of the resumed item; the cancelled item never retries.
        manager.start(resumed, false);

        Robo.waitUntil(() -> !manager.isDownloadItem(dropped) && manager.isHistoryItem(resumed));
        assertFalse(codes.contains(-4));
        assertEquals(3, server.getRequestCount());
        assertArrayEquals(apk, Files.readAllBytes(new File(resumed.getSavePath()).toPath()));
    }

    @Test
    public void resumeFromAServerThatIgnoresRangeWritesTheFileFromItsStart() throws Exception {
        ignoreRange = true;
        DownloadManager manager = manager();
        GameItem item = game("com.example.h", "http://203.0.113.10/apk/h.apk");
        // A known size and the first 5000 bytes already at dl/<package>.apk, the manager's save
        // path for this item, make this start a resume.
        item.setSize(apk.length);
        File file = new File(Environment.getExternalStorageDirectory(), "dl/com.example.h.apk");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), Arrays.copyOf(apk, 5000));
        manager.start(item);

        Robo.waitUntil(() -> manager.isHistoryItem(item));
        // The manager asked for bytes=5000-, got the whole file with 200, and wrote it from offset
        // 0. The result is the 24,576-byte APK, not 5000 plus 24,576 bytes.
        assertEquals("bytes=5000-", server.takeRequest().getHeader("Range"));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void linkNoDriveResolvesGoesToTheDefaultUrl() throws Exception {
        DownloadManager manager = manager();
        GameItem item = game("com.example.c", "http://203.0.113.10/share/c");
        item.setNeedLoadUrl(true);
        item.setDefaultDownloadPath("http://203.0.113.11/apk/c.apk");
        manager.start(item);
        Robo.waitUntil(() -> manager.isHistoryItem(item));
        // The first request the server sees is for the default path on the second host; the share
        // link itself is never fetched from it.
        assertTrue(server.takeRequest().getRequestLine().startsWith("GET http://203.0.113.11/apk/c.apk"));
    }

    @Test
    public void wifiOnlyRefusesToStartOnMobileData() throws Exception {
        // With the wifi-only setting on, start keeps the item listed but stopped, its downloader
        // not running and no request sent.
        MzwConfig.getInstance().saveValue(ConfigConstants.SETTINGS_DOWNLOAD_ON_WIFI.getKey(), true);
        DownloadManager manager = manager();
        GameItem item = game("com.example.d", "http://203.0.113.10/apk/d.apk");
        manager.start(item);

        assertTrue(manager.isDownloadItem(item));
        assertEquals(DownloadStatus.STOPED, manager.getDownloadBeanByIndex(0).getStatus());
        assertFalse(manager.getDownloadBeanByIndex(0).getDownloader().isRunning());
        assertEquals(0, server.getRequestCount());
    }
}
