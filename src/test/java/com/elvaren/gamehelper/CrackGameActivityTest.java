/*
 * Drives CrackGameActivity under Robolectric: the summary dialog over the results, the three-page
 * tab strip, the download button of a cracked game, and the wish button of games without a cracked
 * version. Each test builds GameItems, passes them in the launch intent through start, and reaches
 * rows through list. Network replies come from a MockWebServer to which Robo routes requests as a
 * proxy, so the fixed-IP download urls reach it. CrackEnv is set up before the server starts and
 * torn down after it shuts down.
 */
package com.elvaren.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaren.gamehelper.testing.CrackEnv;
import com.elvaren.gamehelper.testing.Robo;
import com.elvaren.gamehelper.viewcontent.CrackGameViewContent;
import com.elvaren.gamehelper.widget.RemakeTileteViewPager;
import com.elvaren.gamehelper.widget.ViewPageAdapter;
import com.jaldara.lib.view.content.ViewContent;
import com.jaldara.jsonserialize.JsonSerializeProcess;
import com.jaldara.lib.datainterface.domain.DownloadPaths;
import com.jaldara.lib.datainterface.domain.GameItem;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** C2 results with the summary dialog, C3 the crack list: download of a cracked version, wish. */
@RunWith(RobolectricTestRunner.class)
public class CrackGameActivityTest {
    /**
     * Started fresh for each test; queued replies are served in the order requests arrive, and
     * takeRequest returns the requests in that same order.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        CrackEnv.setUp();
        server = new MockWebServer();
        server.start();
        // Routes the app's HTTP traffic through the mock server, which is why the asserted request
        // lines carry whole urls.
        Robo.proxyTo(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        CrackEnv.tearDown();
    }

    /**
     * Builds a game with a cracked version: the title equals the package, money is the given
     * string, crackType is 2, and there is one download path at a fixed-IP url ending in
     * PACKAGE.apk.
     */
    static GameItem cracked(String pkg, String money) {
        GameItem item = new GameItem();
        item.setPackagename(pkg);
        item.setTitle(pkg);
        item.setMoney(money);
        item.setHascreakversion(true);
        item.setCrackType(2);
        DownloadPaths path = new DownloadPaths();
        path.setUrl("http://203.0.113.10/apk/" + pkg + ".apk");
        item.setDownloadPaths(new DownloadPaths[] { path });
        return item;
    }

    /**
     * dialog=true lets the activity open its summary dialog; the extra stores the opposite flag,
     * "don't open".
     */
    static CrackGameActivity start(boolean dialog, GameItem... games) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrackGameActivity.class);
        intent.putExtra("crack_game_bundle", new ArrayList<GameItem>(java.util.Arrays.asList(games)));
        intent.putExtra("crack_game_dont_open_dialog_bundle", !dialog);
        // setup() creates, starts and resumes the activity; idling the main looper then runs the
        // work it posted, such as showing the dialog.
        CrackGameActivity activity = Robolectric.buildActivity(CrackGameActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    static ListView list(CrackGameActivity activity, int page) {
        // The pager is taken as crack_list's parent, and the page-th child of that pager is read
        // as that page's list.
        ViewPager pager = (ViewPager) ((ListView) activity.findViewById(R.id.crack_list)).getParent();
        return (ListView) pager.getChildAt(page);
    }

    @Test
    public void summaryDialogCountsTheGamesAndSharesTheApp() {
        // With prices 1.5 and 2.25, the title must read 2 games and 3.75 in total.
        CrackGameActivity activity = start(true, cracked("com.example.a", "1.5"), cracked("com.example.b", "2.25"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title text is the first child of the common_dialog_title group.
        TextView title = (TextView) ((android.view.ViewGroup) dialog.findViewById(R.id.common_dialog_title)).getChildAt(0);
        assertEquals(activity.getString(R.string.crack_dialog_title_by_money, "2", "3.75"), title.getText().toString());
        // The left button shares the app: a chooser wrapping an ACTION_SEND intent starts, the
        // dialog closes, and the title bar's back button stays hidden.
        dialog.findViewById(R.id.common_dialog_left_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        assertTrue(!dialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.base_title_back).getVisibility());
    }

    /** The results screen's tab strip over three plain pages, with or without titles. */
    private static RemakeTileteViewPager tabStrip(String... titles) {
        // The activity starts with no games and no dialog, so the strip replaces an empty screen.
        CrackGameActivity activity = start(false);
        List<ViewContent> pages = new ArrayList<ViewContent>();
        for (int i = 0; i < 3; i++) {
            final View page = new View(activity);
            // Each page is a plain View wrapped in a ViewContent whose show() does nothing.
            pages.add(new ViewContent() {
                public View getView() {
                    return page;
                }

                public void show() {
                }
            });
        }
        RemakeTileteViewPager strip = new RemakeTileteViewPager(activity);
        // The title-less case passes null rather than an empty array.
        strip.setTitleContent(titles.length == 0 ? null : titles);
        strip.setTitleVerticalDevideView(R.layout.mzw_installer_devide);
        strip.setViewPagerContent(new ViewPager(activity));
        strip.setViewPagerAdapter(new ViewPageAdapter(pages));
        // The strip is attached as the content view before initView, which is called last, after
        // the titles, divider, pager and adapter are set.
        activity.setContentView(strip);
        strip.initView();
        return strip;
    }

    @Test
    public void tabStripWithThreeTitlesMarksTheChosenOne() {
        RemakeTileteViewPager strip = tabStrip("one", "two", "three");
        TextView third = (TextView) strip.getTitleViewAtPosition(2);
        assertEquals("three", third.getText().toString());
        // Tapping the third title must move the pager to page 2 and give that title
        // mzw_listitem_text_color, which the second title must not have.
        third.performClick();

        assertEquals(2, strip.getViewPager().getCurrentItem());
        int selected = third.getContext().getResources().getColor(R.color.mzw_listitem_text_color);
        assertEquals(selected, third.getCurrentTextColor());
        assertTrue(selected != ((TextView) strip.getTitleViewAtPosition(1)).getCurrentTextColor());
    }

    @Test
    public void pagesWithoutTitlesCanBeSwiped() {
        // With null titles, setCurrentItem must still move the pager, here to page 1.
        RemakeTileteViewPager strip = tabStrip();
        strip.getViewPager().setCurrentItem(1);
        assertEquals(1, strip.getViewPager().getCurrentItem());
    }

    @Test
    public void downloadButtonFetchesTheCrackedVersion() throws Exception {
        // The only reply, served as the body of the apk download.
        server.enqueue(new MockResponse().setBody("apk-bytes"));
        GameItem game = cracked("com.example.a", "3");
        CrackGameActivity activity = start(false, game);
        TextView button = list(activity, 0).getChildAt(0).findViewById(R.id.crack_item_btn);
        // A cracked game's row button reads crack_item_update_crack_version.
        assertEquals(activity.getString(R.string.crack_item_update_crack_version), button.getText().toString());

        button.performClick();
        // Polls until the download manager held by CrackGameViewContent lists the game in its
        // history, then checks that the request went to the url built in cracked().
        Robo.waitUntil(() -> CrackGameViewContent.downloadManager.isHistoryItem(game));
        assertTrue(server.takeRequest().getRequestLine().startsWith("GET http://203.0.113.10/apk/com.example.a.apk"));
    }

    private static String wishedDialogInfo() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.crack_dgame_wish_success_info)).getText().toString();
    }

    @Test
    public void wishIsPostedAndCountedOnce() throws Exception {
        // Three replies in request order: w with wishstate 1 and 5 wishes, v with wishstate 1 and
        // 2 wishes, then w again with wishstate 2.
        server.enqueue(new MockResponse().setBody(
                "{\"total\":1,\"rows\":[{\"packagename\":\"com.example.w\",\"wishstate\":1,\"wishcount\":5}]}"));
        server.enqueue(new MockResponse().setBody(
                "{\"total\":1,\"rows\":[{\"packagename\":\"com.example.v\",\"wishstate\":1,\"wishcount\":2}]}"));
        server.enqueue(new MockResponse().setBody(
                "{\"total\":1,\"rows\":[{\"packagename\":\"com.example.w\",\"wishstate\":2,\"wishcount\":5}]}"));
        // Neither game is built with cracked(), so tapping its row button posts a wish.
        GameItem game = new GameItem();
        game.setPackagename("com.example.w");
        game.setTitle("Wished");
        GameItem other = new GameItem();
        other.setPackagename("com.example.v");
        CrackGameActivity activity = start(false, game, other);
        View row = list(activity, 0).getChildAt(0);

        row.findViewById(R.id.crack_item_btn).performClick();
        // Waits for the success dialog, then checks the row's count taken from the reply (5), the
        // form body naming com.example.w, and the saved GameItem.
        Robo.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.crack_item_wish_count, 5),
                ((TextView) row.findViewById(R.id.crack_wish_count)).getText().toString());
        assertTrue(server.takeRequest().getBody().readUtf8().contains("packagename=com.example.w"));
        // After one tap, the first GameItem saved by JsonSerializeProcess holds a wish count of 1,
        // while the row shows the server's 5.
        assertEquals(1, JsonSerializeProcess.getInstance().loadAllDatas(GameItem.class, null).get(0).getWishcount());
        assertEquals(activity.getString(R.string.crack_item_wish_success_title, "com.example.w"), wishedDialogInfo());

        // The dialog's right button must open CrackToolsActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_right_btn).performClick();
        assertEquals(CrackToolsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the next wish's dialog shows that game
        list(activity, 0).getChildAt(1).findViewById(R.id.crack_item_btn).performClick();
        // The dialog shown for v must carry v's package, not w's text from before.
        Robo.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.crack_item_wish_success_title, "com.example.v"), wishedDialogInfo());
        // Tapping w again must end with the crack_item_wished toast.
        row.findViewById(R.id.crack_item_btn).performClick();
        Robo.waitUntil(() -> activity.getString(R.string.crack_item_wished)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
