/*
 * Drives IconLooper with three colour drawables, recording each child's drawable as the child is
 * added, and runs its animations by advancing the main looper's clock by 3 seconds. Right after
 * startAnimation, two children must be present. By the end, each drawable must have been added
 * once in list order, with no child left.
 */
package com.elvaren.gamehelper.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The crack-game screens' icon row (a widget no screen uses yet): icons slide in, in turn, and go. */
@RunWith(RobolectricTestRunner.class)
public class IconLooperTest {

    @Test
    public void eachIconSlidesInOnceAndLeavesItsSlotForTheNext() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IconLooper looper = new IconLooper(activity);
        activity.setContentView(looper);
        final List<Drawable> shown = new ArrayList<Drawable>();
        // The listener is set before the drawables and the start, so the very first children added
        // are recorded too.
        looper.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                shown.add(((ImageView) child).getDrawable());
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        List<Drawable> icons = Arrays.<Drawable>asList(
                new ColorDrawable(Color.RED), new ColorDrawable(Color.GREEN), new ColorDrawable(Color.BLUE));
        looper.setDrawables(icons);
        looper.startAnimation();
        // With three icons, only two slots are filled at the start; the third must come later into
        // a freed slot.
        assertEquals(2, looper.getChildCount());

        // idleFor moves Robolectric's main-looper clock ahead, running the delayed posts and
        // animation frames due within 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // ColorDrawable keeps Object's equals, so this compares the very same drawable objects, in
        // order, each once.
        assertEquals(icons, shown);
        assertEquals(0, looper.getChildCount());
    }
}
