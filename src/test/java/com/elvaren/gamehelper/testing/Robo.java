package com.elvaren.gamehelper.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import android.os.Looper;

import okhttp3.mockwebserver.MockWebServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Helpers for what Robolectric does differently from a device. */
public final class Robo {
    private static ThreadPoolExecutor sIo;
    private static final AtomicInteger sPendingIo = new AtomicInteger();

    private Robo() {
    }

    /**
     * A device creates every ContentProvider of the manifest before Application.onCreate;
     * Robolectric creates one only when its authority is first acquired (lifecycle-process' one
     * starts ProcessLifecycleOwner). This acquires each once.
     */
    public static void startManifestProviders(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
        if (info.providers == null) {
            return;
        }
        for (ProviderInfo p : info.providers) {
            for (String authority : p.authority.split(";")) {
                ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(authority);
                if (client != null) {
                    client.close();
                }
            }
        }
    }

    /** Installs an app with a label, as a user app. */
    public static void installApp(Context context, String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** Runs RxJava's io() work on one thread that {@link #awaitIo()} can wait for. */
    public static void trackIo() {
        sIo = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        sPendingIo.set(0);
        Scheduler io = Schedulers.from(task -> {
            sPendingIo.incrementAndGet();
            sIo.execute(() -> {
                try {
                    task.run();
                } finally {
                    sPendingIo.decrementAndGet();
                }
            });
        });
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
    }

    /** Waits until the io() work started so far, and what it started in turn, has run. */
    public static void awaitIo() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (sPendingIo.get() != 0) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("io() work still running");
            }
            Thread.sleep(10);
        }
    }

    /**
     * Waits until another thread (OkHttp's dispatcher, for Retrofit's asynchronous calls) has
     * posted work to the main looper, then runs it.
     */
    public static void awaitMainPost() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("nothing posted to the main looper");
            }
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs RxJava's computation() timers (interval, timer) only when the test moves this clock. */
    public static TestScheduler trackTime() {
        TestScheduler time = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        return time;
    }

    /** Room refuses queries on the main thread, which is the test's thread. */
    public static <T> T onWorker(Callable<T> query) {
        return Single.fromCallable(query).subscribeOn(Schedulers.newThread()).blockingGet();
    }

    public static void reset() throws ReflectiveOperationException {
        // JobIntentService keeps each service's enqueuer, with the JobScheduler of the test that
        // first enqueued: the next test's enqueueWork would land there
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        RxJavaPlugins.reset();
        if (sIo != null) {
            sIo.shutdownNow();
            sIo = null;
        }
    }

    /** Runs the main looper until the condition holds (10 s at most): for work of other threads. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(10);
        }
    }

    /** Sends plain-HTTP requests to any host through the server, as the JVM's proxy. */
    public static void proxyTo(MockWebServer server) {
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    public static void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Drops a singleton that Robolectric would otherwise keep from an earlier test. */
    public static void clearStatic(Class<?> owner, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Nulls the (non-final) static fields of these classes: singletons that keep a test's Application. */
    public static void clearStatics(Class<?>... classes) throws IllegalAccessException {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }
}
