package com.fenrorio.gamebooster;

import com.elvaren.gamehelper.RunApp;
import com.fenrorio.gamebooster.base.IWanApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game booster as RunApp starts the game helper (same options), with IWanApplication as
 * the Application and RSplashActivityCheck as the first screen: {@code mvn -q test -Dtest=RunBooster}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = IWanApplication.class)
public class RunBooster {

    @Test
    public void run() throws Exception {
        RunApp.start(RSplashActivityCheck.class.getName(), 1000);
    }
}
