/*
 * Builds ViewSplash inside a FragmentActivity, checks the app-name text, then shows the splash
 * with a callback that records which of its four methods run. After showSplash, the splash
 * container must hold one child. Advancing the main looper by SplashView.SHOW_MILLIS must lead to
 * exactly one onSuccess, with no skip, click or failure.
 */
package com.elvaren.gamehelper.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.elvaren.gamehelper.R;
import com.ido.news.splashlibrary.callback.SplashCallBack;
import com.ido.news.splashlibrary.view.SplashView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** G19: the splash view shows the app's name under the splash ad and passes the ad's end on. */
@RunWith(RobolectricTestRunner.class)
public class ViewSplashTest {
    /**
     * Every callback appends its own name, so comparing the whole string proves the number and
     * order of calls in one assertion.
     */
    private final StringBuilder calls = new StringBuilder();

    @Test
    public void showsTheAdAboveTheAppNameAndTellsItsEnd() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewSplash splash = new ViewSplash(host);
        // The view is attached to the activity before showSplash, so the ad is added to a view
        // that is already in a window.
        host.setContentView(splash);
        assertEquals("游戏助手", ((TextView) splash.findViewById(R.id.ivAppName)).getText().toString());

        splash.showSplash(new SplashCallBack() {
            @Override
            public void onSuccess() {
                calls.append("success");
            }

            @Override
            public void onFailed() {
                calls.append("failed");
            }

            @Override
            public void onSkip() {
                calls.append("skip");
            }

            @Override
            public void onClick() {
                calls.append("click");
            }
        });
        assertEquals(1, ((FrameLayout) splash.findViewById(R.id.splash_container)).getChildCount());
        // Advances exactly the splash's own show time, so success must be reported no later than
        // that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashView.SHOW_MILLIS));
        assertEquals("success", calls.toString());
    }
}
