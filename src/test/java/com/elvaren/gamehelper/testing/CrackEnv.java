package com.elvaren.gamehelper.testing;

import android.os.Environment;

import com.elvaren.gamehelper.utils.MatchGameHelper;
import com.elvaren.gamehelper.viewcontent.CrackGameViewContent;
import com.jaldara.jsonserialize.JsonSerializeProcess;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.manager.DownloadManagerImpl;
import com.jaldara.lib.manager.InstallManagerImpl;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/** The crack-game screens' setting for a test: mounted storage with room, fresh singletons. */
public final class CrackEnv {

    private CrackEnv() {
    }

    public static void setUp() throws Exception {
        clearSingletons(); // the settings store stays: the Application's start has just set it up
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        // the JSON cache keeps the storage path of the test that first loaded it
        Constructor<JsonSerializeProcess> c = JsonSerializeProcess.class.getDeclaredConstructor();
        c.setAccessible(true);
        Field f = JsonSerializeProcess.class.getDeclaredField("INSTANCE");
        f.setAccessible(true);
        f.set(null, c.newInstance());
        // FileProvider keeps the roots of the test that first used it
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    public static void tearDown() {
        clearSingletons();
        Robo.clearStatic(MzwConfig.class, "instance");
    }

    private static void clearSingletons() {
        Robo.clearProxy();
        Robo.clearStatic(DownloadManagerImpl.class, "instance");
        Robo.clearStatic(InstallManagerImpl.class, "instance");
        Robo.clearStatic(MatchGameHelper.class, "instance");
        CrackGameViewContent.downloadManager = null;
    }
}
