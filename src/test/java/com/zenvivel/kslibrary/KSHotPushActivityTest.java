/*
 * Runs two Kuaishou SDK screens under Robolectric and checks what they leave behind once the main
 * looper is idle. The push page is started with a posId and an empty JSON pushStr. It must put one
 * child into its container and log three MobclickAgent events in order, which are read back from
 * ShadowLog. The splash loader gets a fresh container and a listener that records each callback,
 * and must report only a failure.
 */
package com.zenvivel.kslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** G20: the Kuaishou push page and splash. */
@RunWith(RobolectricTestRunner.class)
public class KSHotPushActivityTest {

    @Test
    public void pushPageShowsTheContentPageAndReportsItsStages() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), KSHotPushActivity.class)
                .putExtra("posId", 5250000047L).putExtra("pushStr", "{}");
        KSHotPushActivity page = Robolectric.buildActivity(KSHotPushActivity.class, push).setup().get();
        // Idles the main looper so work posted during setup has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ((FrameLayout) page.findViewById(R.id.container)).getChildCount());
        List<String> events = new ArrayList<>();
        // The analytics calls come back as log lines under the MobclickAgent tag, so their order
        // is the order the page reported its stages.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            events.add(item.msg);
        }
        assertEquals("[onEvent: ks_hotpush_activity_show, onEvent: ks_hotpush_load_start, onEvent: ks_hotpush_load_finish]", events.toString());
    }

    @Test
    public void splashWithoutAnAdReportsTheFailure() {
        // The SDK already counts as initialised, so the failure below does not come from a missing
        // init.
        assertTrue(KSSDKInitUtil.getIsInit());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        StringBuilder calls = new StringBuilder();
        new KS_Splash().loadSplashKS(host, container, 5250000046L, new api.txSplash.Splash_API_KS.SplashListener() {
            @Override
            public void onLoaded() {
                calls.append("loaded ");
            }

            @Override
            public void onFailed(int code, String msg) {
                calls.append("failed ");
            }

            @Override
            public void onClick() {
                calls.append("click ");
            }

            @Override
            public void onDismissed() {
                calls.append("dismissed ");
            }

            @Override
            public void onPresent() {
                calls.append("present ");
            }

            @Override
            public void onSkipped() {
                calls.append("skipped ");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Only onFailed ran; loaded, present, dismissed and the others never did once the looper
        // settled.
        assertEquals("failed ", calls.toString());
    }
}
