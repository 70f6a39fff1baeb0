/*
 * Opens TestAdActivity and checks the banner inside the fragment root in the fl container: it must
 * span the full screen width, be the width divided by 6.4 (rounded) in height, and show its first
 * child.
 */
package com.elvaren.gamehelper.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.elvaren.gamehelper.R;
import com.qq.e.ads.banner2.UnifiedBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** G18: the test-ad screen shows a banner a sixth and a bit as high as the screen is wide. */
@RunWith(RobolectricTestRunner.class)
public class TestAdActivityTest {

    @Test
    public void showsOneScreenWideBanner() {
        TestAdActivity screen = Robolectric.buildActivity(TestAdActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        FrameLayout host = screen.findViewById(R.id.fl);
        FrameLayout fragmentRoot = (FrameLayout) host.getChildAt(0);
        UnifiedBannerView banner = (UnifiedBannerView) fragmentRoot.getChildAt(0);
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, banner.getLayoutParams().width);
        // Example: a width of 320 gives Math.round(320 / 6.4f) = 50, and a width of 480 gives 75.
        assertEquals(Math.round(width / 6.4f), banner.getLayoutParams().height);
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
    }
}
