/*
 * Tests the remote config fetch done by FetchADJobService and by the older FetchAdService. A
 * MockWebServer is set as the JVM's plain-HTTP proxy, so a request to any host reaches it, and
 * each request takes the next enqueued response. The job runs synchronously through onHandleWork,
 * while the older service is waited on until it stops itself. A successful answer stores the
 * gamehelper field of data through SPManager; a server error or a non-zero code leaves the stored
 * value as it was.
 */
package com.elvaren.gamehelper.service.fetch_ad_service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elvaren.gamehelper.sp.SPManager;
import com.elvaren.gamehelper.testing.Robo;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** G15: the remote config fetch, answered by a local server through the JVM proxy settings. */
@RunWith(RobolectricTestRunner.class)
public class FetchADJobServiceTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // The proxy must be set before any fetch; tearDown clears it so later tests connect
        // directly again.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
        Robo.reset();
    }

    /** The job is done, its answer handled, when onHandleWork returns. */
    private void fetch() {
        // Calls onHandleWork on the test thread instead of enqueueing, so the answer is handled
        // before this returns.
        Robolectric.buildService(FetchADJobService.class).create().get().onHandleWork(new Intent());
    }

    /** The older twin is done when it has stopped itself after its answer (which may come at once). */
    private static void fetchByTwin() throws InterruptedException {
        // startCommand(0, 1) delivers one start with no flags and start id 1.
        FetchAdService twin = Robolectric.buildService(FetchAdService.class).create().startCommand(0, 1).get();
        // Robo.waitUntil idles the main looper every 10 ms, for up to 10 s, because the answer may
        // arrive on another thread.
        Robo.waitUntil(() -> shadowOf(twin).isStoppedBySelf());
    }

    private static MockResponse json(String body) {
        // The JSON content type goes with every body so the client parses it as JSON.
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    @Test
    public void storesThisAppsValueFromConfJson() throws Exception {
        server.enqueue(json("{\"code\":0,\"msg\":\"ok\",\"data\":{\"ScreenRecording\":5,\"gamehelper\":30}}"));
        fetch();

        // The Host header names the config host, not the local server, which shows the request
        // went out through the proxy.
        assertEquals("pdotools.example", server.takeRequest().getHeader("Host"));
        // From data {"ScreenRecording":5,"gamehelper":30}, only the gamehelper value, 30, is
        // stored.
        assertEquals(30, SPManager.INSTANCE.getFetchADTime());

        // the older twin sends the same request and stores the same way
        server.enqueue(json("{\"code\":0,\"data\":{\"ScreenRecording\":5,\"gamehelper\":45}}"));
        fetchByTwin();
        assertEquals(45, SPManager.INSTANCE.getFetchADTime());
    }

    @Test
    public void aFailedOrEmptyAnswerKeepsTheStoredValue() throws Exception {
        // Presets 30 so that any answer overwriting the value would show in the assertions below.
        SPManager.INSTANCE.setFetchADTime(30);
        server.enqueue(new MockResponse().setResponseCode(500));
        fetch();
        assertEquals(30, SPManager.INSTANCE.getFetchADTime());

        // A code of 1 with no data object must also leave 30 in place, for both the job and its
        // twin.
        server.enqueue(json("{\"code\":1,\"msg\":\"no config\"}"));
        fetch();
        assertEquals(30, SPManager.INSTANCE.getFetchADTime());
        server.enqueue(json("{\"code\":1,\"msg\":\"no config\"}"));
        fetchByTwin();
        assertEquals(30, SPManager.INSTANCE.getFetchADTime());
    }
}
