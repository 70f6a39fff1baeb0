/*
 * Tests WelcomeDialog shown as a fragment in a FragmentActivity, with a listener that records
 * button taps in one string. Agreeing with the box unticked shows a toast and calls nothing;
 * refusing calls onClickNegative. A second dialog with its box ticked calls onClickPositive. The
 * link test checks the second span of the content text and that clicking it starts exactly one
 * WebActivity with the expected URL extra.
 */
package com.elvaren.gamehelper.widgets.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.pages.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** G19: the consent dialog agrees only with its box ticked; its links open the web page. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeDialogTest {
    private final StringBuilder taps = new StringBuilder();
    /**
     * One listener serves every dialog in a test, so the taps of the first and second dialogs add
     * up in the same string.
     */
    private final WelcomeDialog.ButtonClickListener listener = new WelcomeDialog.ButtonClickListener() {
        @Override
        public void onClickNegative(WelcomeDialog dlg) {
            taps.append("refuse ");
        }

        @Override
        public void onClickPositive(WelcomeDialog dlg) {
            taps.append("agree ");
        }
    };

    private WelcomeDialog show(FragmentActivity host) {
        WelcomeDialog dialog = WelcomeDialog.newInstance(listener);
        dialog.show(host.getSupportFragmentManager(), "welcome");
        // show commits the fragment transaction asynchronously; idling the main looper runs it, so
        // requireView has a view to return.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void agreeNeedsTheTickedBox() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WelcomeDialog dialog = show(host);
        dialog.requireView().findViewById(R.id.btn_dw_agree).performClick();
        // Runs the main looper so the toast posted by the click is shown and can be read.
        shadowOf(Looper.getMainLooper()).idle();
        // utilcode's toast shows its own view
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("请勾选已经阅读相关协议", toast.getText().toString());
        dialog.requireView().findViewById(R.id.btn_dw_refuse).performClick();
        // Only "refuse " shows that the unticked agree did not reach onClickPositive.
        assertEquals("refuse ", taps.toString());

        WelcomeDialog second = show(host);
        // Clicking the box toggles it to ticked on this new dialog, which starts unticked like the
        // first.
        second.requireView().findViewById(R.id.cb_dw).performClick();
        second.requireView().findViewById(R.id.btn_dw_agree).performClick();
        assertEquals("refuse agree ", taps.toString());
    }

    @Test
    public void aLinkOpensItsPageInTheWebScreen() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TextView content = show(host).requireView().findViewById(R.id.tv_dw_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // Only the second span is checked; its text includes the title marks around the name.
        assertEquals("《隐私声明》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());

        links[1].onClick(content);
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The page address travels to WebActivity in the key_url extra.
        assertEquals("http://agreements.example/yinsi-jsq", web.getStringExtra("key_url"));
        // Null shows that one click started one activity and nothing else.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
