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
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** C4: downloads through DownloadServerControlImpl, from a local server standing in for the hosts. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerImplTest {
    private final byte[] apk = new byte[24 * 1024];
    private MockWebServer server;
    private Context context;
    private volatile boolean slow;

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
                String range = request.getHeader("Range");
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                MockResponse r = new MockResponse().setResponseCode(range == null ? 200 : 206)
                        .setBody(new Buffer().write(apk, from, apk.length - from));
                return slow ? r.throttleBody(2048, 100, TimeUnit.MILLISECONDS) : r;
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
        DownloadManager manager = DownloadManagerImpl.getInstance(context);
        DownloadOptions options = new DownloadOptions();
        options.downloadBasePath = new File(Environment.getExternalStorageDirectory(), "dl").getPath();
        manager.init(new DatabaseProviderImpl(), new DownloadCheckerImpl(), options);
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

        Robo.waitUntil(() -> manager.isHistoryItem(item));
        assertFalse(manager.isDownloadItem(item));
        assertArrayEquals(apk, Files.readAllBytes(new File(item.getSavePath()).toPath()));
        assertTrue(server.takeRequest().getRequestLine().startsWith("GET http://203.0.113.10/apk/a.apk"));

        Robo.clearStatic(DownloadManagerImpl.class, "instance");
        DownloadManager again = manager();
        assertEquals(1, again.getHistoryCount());
        assertTrue(again.isHistoryItem(item));
    }

    @Test
    public void stoppedDownloadResumesWhereItStopped() throws Exception {
        slow = true;
        DownloadManager manager = manager();
        GameItem item = game("com.example.b", "http://203.0.113.10/apk/b.apk");
        manager.start(item);
        Robo.waitUntil(() -> new File(item.getSavePath()).length() > 0);
        AtomicBoolean stopped = new AtomicBoolean();
        manager.registerWrapListener(new DownloadWraperListener() {
            public void onChangeStatus(int stateCode, ManagerBean bean) {
                stopped.compareAndSet(false, stateCode == -4);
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
        manager.stop(item);
        ManagerBean bean = manager.getDownloadBeanByIndex(0);
        // the user sees the stop once the download thread has let go of the file
        Robo.waitUntil(stopped::get);
        assertEquals(DownloadStatus.STOPED, bean.getStatus());
        long kept = new File(item.getSavePath()).length();
        assertTrue(kept > 0 && kept < apk.length);

        slow = false;
        manager.start(item, false);
        Robo.waitUntil(() -> manager.isHistoryItem(item));
        assertNull(server.takeRequest().getHeader("Range"));
        String range = server.takeRequest().getHeader("Range");
        assertTrue(range, range.startsWith("bytes=") && Long.parseLong(range.replaceAll("\\D", "")) >= kept);
        assertArrayEquals(apk, Files.readAllBytes(new File(item.getSavePath()).toPath()));
    }

    @Test
    public void cancelDropsTheRunningDownloadAndItsFile() throws Exception {
        slow = true;
        DownloadManager manager = manager();
        GameItem item = game("com.example.e", "http://203.0.113.10/apk/e.apk");
        manager.start(item);
        Robo.waitUntil(() -> new File(item.getSavePath()).length() > 0);
        manager.cancel(item);

        Robo.waitUntil(() -> !manager.isDownloadItem(item));
        assertFalse(new File(item.getSavePath()).exists());
        Robo.clearStatic(DownloadManagerImpl.class, "instance");
        assertEquals(0, manager().getCount());
    }

    @Test
    public void linkNoDriveResolvesGoesToTheDefaultUrl() throws Exception {
        DownloadManager manager = manager();
        GameItem item = game("com.example.c", "http://203.0.113.10/share/c");
        item.setNeedLoadUrl(true);
        item.setDefaultDownloadPath("http://203.0.113.11/apk/c.apk");
        manager.start(item);
        Robo.waitUntil(() -> manager.isHistoryItem(item));
        assertTrue(server.takeRequest().getRequestLine().startsWith("GET http://203.0.113.11/apk/c.apk"));
    }

    @Test
    public void wifiOnlyRefusesToStartOnMobileData() throws Exception {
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
