package com.elvaren.gamehelper.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Helpers for what Robolectric does differently from a device. */
public final class Robo {
    private static ThreadPoolExecutor sIo;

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
        Scheduler io = Schedulers.from(sIo);
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
    }

    /** Waits until the io() work started so far, and what it started in turn, has run. */
    public static void awaitIo() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (sIo.getTaskCount() != sIo.getCompletedTaskCount()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("io() work still running");
            }
            Thread.sleep(10);
        }
    }

    /** Room refuses queries on the main thread, which is the test's thread. */
    public static <T> T onWorker(Callable<T> query) {
        return Single.fromCallable(query).subscribeOn(Schedulers.newThread()).blockingGet();
    }

    /** Nulls the (non-final) static fields of these classes: singletons that keep a test's Application. */
    public static void clearStatics(Class<?>... classes) throws IllegalAccessException {
        for (Class<?> c : classes) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (java.lang.reflect.Modifier.isStatic(mod) && !java.lang.reflect.Modifier.isFinal(mod)
                        && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Sends the JVM's HTTP (and HTTPS) traffic to this local server, or none with null. */
    public static void proxyTo(okhttp3.mockwebserver.MockWebServer server) {
        for (String scheme : new String[]{"http", "https"}) {
            if (server == null) {
                System.clearProperty(scheme + ".proxyHost");
                System.clearProperty(scheme + ".proxyPort");
            } else {
                System.setProperty(scheme + ".proxyHost", server.getHostName());
                System.setProperty(scheme + ".proxyPort", String.valueOf(server.getPort()));
            }
        }
    }

    /** Runs the main looper until the condition holds (work of other threads posts to it). */
    public static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    public static void reset() {
        RxJavaPlugins.reset();
        if (sIo != null) {
            sIo.shutdownNow();
            sIo = null;
        }
    }
}
