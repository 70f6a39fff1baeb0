/*
 * Tests the feedback chat screen under IWanApplication. Sending text clears the input and adds a
 * row after the greeting row, whose item is null and whose view shows the default reply string. An
 * empty send adds nothing, and a newly set-up activity finds the same two rows. Booster.reset runs
 * after each test.
 */
package com.fenrorio.gamebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrorio.gamebooster.base.IWanApplication;
import com.fenrorio.gamebooster.testing.Booster;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** B8: the feedback chat; the greeting is row 0, the replies follow (S8). */
@RunWith(RobolectricTestRunner.class)
@Config(application = IWanApplication.class)
public class FeedbackActivityTest {

    @After
    public void tearDown() throws Exception {
        Booster.reset();
    }

    @Test
    public void sentTextIsListedAfterTheGreetingAndKept() {
        FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
        EditText input = activity.findViewById(R.id.fb_send_content);
        input.setText("游戏卡顿");
        activity.findViewById(R.id.fb_send_btn).performClick();
        // Runs the main looper so work posted by the send is done before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The input is emptied after a send, so the next click below sends an empty text.
        assertEquals("", input.getText().toString());
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.fb_reply_list)).getAdapter();
        assertEquals(2, adapter.getCount());
        // Row 0 has no item: the greeting is filled from resources rather than stored data.
        assertNull(adapter.getItem(0));
        assertEquals("游戏卡顿", ((com.umeng.fb.f.b_2) adapter.getItem(1)).a);
        // The sent row is given view type 1.
        assertEquals(1, adapter.getItemViewType(1));
        // With no convertView and no parent, the adapter builds row 0 from scratch.
        TextView row = (TextView) adapter.getView(0, null, null).findViewById(R.id.fb_reply_item);
        assertEquals(activity.getString(R.string.default_reply), row.getText().toString());

        // an empty text sends nothing; the conversation is there at the next opening
        activity.findViewById(R.id.fb_send_btn).performClick();
        // A second setup builds a new activity; two rows there show the conversation was kept and
        // the empty send added none.
        activity = Robolectric.setupActivity(FeedbackActivity.class);
        assertEquals(2, ((ListView) activity.findViewById(R.id.fb_reply_list)).getAdapter().getCount());
    }
}
