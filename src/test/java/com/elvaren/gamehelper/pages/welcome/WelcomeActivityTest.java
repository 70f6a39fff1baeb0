/*
 * Drives the consent screen under Robolectric. Before each test, the manifest's providers are
 * started, the stored agreement is cleared, and the activity is built through its whole start-up.
 * The button tests check what is stored, which screen (if any) is started next, and that the
 * screen finishes. The link test clicks each span of the agreement text, builds the web screen
 * from the intent that click started, and checks that screen's title and the URL its WebView last
 * loaded.
 */
package com.elvaren.gamehelper.pages.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.pages.main.MainActivity;
import com.elvaren.gamehelper.pages.web.WebActivity;
import com.elvaren.gamehelper.sp.SPManager;
import com.elvaren.gamehelper.testing.Robo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** G3: the consent screen; G4: the web page screen its links open. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private WelcomeActivity welcome;

    @Before
    public void setUp() throws Exception {
        // Each manifest authority is acquired once, so providers such as the one that starts
        // ProcessLifecycleOwner exist before the activity is built, as they would on a device.
        Robo.startManifestProviders(RuntimeEnvironment.getApplication());
        // Every test starts unagreed, whatever an earlier test stored through the singleton.
        SPManager.INSTANCE.setAgreement(false);
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // the two buttons share one debounce, which a later click re-arms on the main looper
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Clears JobIntentService's enqueuers, the RxJava plugin hooks and any tracked io
        // executor, so none of them carry into the next test.
        Robo.reset();
    }

    @Test
    public void agreeIsRememberedAndOpensTheMainScreen() {
        welcome.findViewById(R.id.ib_aa_agree).performClick();

        assertTrue(SPManager.INSTANCE.getAgreement());
        // getNextStartedActivity takes the intent off the queue; only the target class name is
        // compared.
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void refuseIsRememberedAndCloses() {
        welcome.findViewById(R.id.tv_aa_refuse).performClick();

        assertFalse(SPManager.INSTANCE.getAgreement());
        // Null shows that refusing starts no screen at all.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void bothLinksOpenTheirWebPage() {
        TextView agreement = welcome.findViewById(R.id.tv_aa_agreement);
        Spanned text = (Spanned) agreement.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] titles = {"用户协议", "隐私声明"};
        // Pairs links[i] with titles[i], so the test relies on getSpans returning the spans in the
        // order the titles appear.
        for (int i = 0; i < 2; i++) {
            assertEquals(titles[i], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(agreement);
            // The intent is taken right after each click, so the second pass gets the second
            // link's intent rather than the first.
            Intent intent = shadowOf(welcome).getNextStartedActivity();

            WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            assertEquals(titles[i], ((TextView) web.findViewById(R.id.tv_header_title)).getText().toString());
            WebView page = web.findViewById(R.id.wv_aw);
            // The expected URL is built from the title, so each link must lead to its own page.
            assertEquals("http://policy.example/" + titles[i] + "-31", shadowOf(page).getLastLoadedUrl());
        }
    }
}
