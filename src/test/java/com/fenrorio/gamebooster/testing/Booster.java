package com.fenrorio.gamebooster.testing;

import android.content.Context;

import com.elvaren.gamehelper.testing.Robo;
import com.fenrorio.gamebooster.base.IWanApplication;
import com.fenrorio.gamebooster.base.apps.AppInfoManager;
import com.fenrorio.gamebooster.module.acc.core.AccelerateManager;
import com.fenrorio.gamebooster.module.download.DownloadHelper;
import com.fenrorio.gamebooster.module.game.GameManager;
import com.fenrorio.gamebooster.module.recommend.RecommendManager;
import com.fenrorio.gamebooster.module.recommend.loader.RecommendLoader;
import com.fenrorio.gamebooster.module.update.UpdateManager;
import com.fenrorio.gamebooster.util.GameTimeStats;

import org.robolectric.RuntimeEnvironment;

/** Helpers for the game booster's tests (they run with IWanApplication). */
public final class Booster {
    private Booster() {
    }

    public static IWanApplication app() {
        return (IWanApplication) RuntimeEnvironment.getApplication();
    }

    /** Sets remote switches (KP, GIFT, Game) as the switch client keeps them, then starts the app again. */
    public static void switches(String... on) {
        IWanApplication app = app();
        android.content.SharedPreferences.Editor editor =
                app.getSharedPreferences("kgs_switches", Context.MODE_PRIVATE).edit();
        for (String name : on) {
            editor.putBoolean(name, true);
        }
        editor.commit();
        app.onCreate();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Installs an app with a launcher screen. */
    public static void installLaunchable(String pkg, String label) {
        com.elvaren.gamehelper.testing.Robo.installApp(app(), pkg, label);
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        android.content.Intent launcher = new android.content.Intent(android.content.Intent.ACTION_MAIN)
                .addCategory(android.content.Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        org.robolectric.Shadows.shadowOf(app().getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

    /** Connects the device to a network of that type (ConnectivityManager.TYPE_*), or to none (-1). */
    public static void network(int type) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                app().getSystemService(Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(type == -1 ? null
                : org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    /**
     * Starts the server and sends the JVM's HTTP traffic to it: requests whose line contains key get
     * these answers in turn (the last one again after that), any other 404.
     */
    public static void serve(okhttp3.mockwebserver.MockWebServer server, String key,
                             okhttp3.mockwebserver.MockResponse... answers) throws java.io.IOException {
        java.util.concurrent.atomic.AtomicInteger next = new java.util.concurrent.atomic.AtomicInteger();
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public okhttp3.mockwebserver.MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                if (!request.getRequestLine().contains(key)) {
                    return new okhttp3.mockwebserver.MockResponse().setResponseCode(404);
                }
                return answers[Math.min(next.getAndIncrement(), answers.length - 1)];
            }
        });
        server.start();
        Robo.proxyTo(server);
    }

    /** Waits for the background loaders that IWanApplication.onCreate started (threads in its code). */
    public static void awaitLoaders() throws InterruptedException {
        String loader = IWanApplication.class.getName() + "$";
        Robo.waitUntil(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack ->
                java.util.Arrays.stream(stack).anyMatch(frame -> frame.getClassName().startsWith(loader))));
    }

    /** For @After: the booster's singletons forget this test's Application (once its loaders are done). */
    public static void reset() throws IllegalAccessException, InterruptedException {
        awaitLoaders();
        Robo.clearStatics(AppInfoManager.class, GameManager.class, RecommendManager.class, RecommendLoader.class,
                AccelerateManager.class, UpdateManager.class, GameTimeStats.class, DownloadHelper.class);
        Robo.clearProxy();
        // FileProvider keeps each authority's roots, under the files folder of the test that first used it
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }
}
