/*
 * Exercises the download and history rows of CrackGameActivity. Each test stores one record for a
 * single game with DatabaseProviderImpl, opens the screen with an empty game list and the
 * no-dialog flag, then clicks buttons on the first row of a list. The game's apk is a 16-byte file
 * on external storage. The checks read toasts, row visibility, started intents and the static
 * CrackGameViewContent.downloadManager. Package-added and package-removed broadcasts are sent by
 * hand to move the install and uninstall flows along.
 */
package com.elvaren.gamehelper.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvaren.gamehelper.CrackGameActivity;
import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.testing.CrackEnv;
import com.elvaren.gamehelper.testing.Robo;
import com.elvaren.gamehelper.viewcontent.CrackGameViewContent;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.manager.databases.impl.DatabaseProviderImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** C4: the download-manager tab: start refused on mobile data, install, signature dialog, delete. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerAdapterTest {
    private static final String PKG = "com.example.game";
    private Application app;
    private GameItem game;
    /**
     * Set by row(); the signature test reads the uninstall intent from it, while installs are read
     * from the Application.
     */
    private CrackGameActivity activity;

    @Before
    public void setUp() throws Exception {
        CrackEnv.setUp();
        app = RuntimeEnvironment.getApplication();
        game = new GameItem();
        game.setPackagename(PKG);
        game.setTitle("Game");
        game.setApkpath("http://203.0.113.10/apk/game.apk");
        // The file sits at the path the installer URI below is built from; tests that need it
        // missing delete it after the row exists.
        File apk = new File(Environment.getExternalStorageDirectory(), "elvaren/downloads/" + PKG + ".apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[16]);
        }
        game.setSavePath(apk.getPath());
    }

    @After
    public void tearDown() {
        CrackEnv.tearDown();
    }

    /** The results screen with the game's record (type 0 download, 1 finished) already stored. */
    private View row(int type) {
        // Stored before the activity is built, so the lists include the record when they first
        // load.
        DatabaseProviderImpl db = new DatabaseProviderImpl();
        db.open(app, "elvaren");
        db.save(game, type);
        Intent intent = new Intent(app, CrackGameActivity.class)
                .putExtra("crack_game_bundle", new ArrayList<GameItem>())
                .putExtra("crack_game_dont_open_dialog_bundle", true);
        activity = Robolectric.buildActivity(CrackGameActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The second child of crack_list's parent is the list under test; its first row is the
        // stored record.
        ListView downloads = (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.crack_list).getParent()).getChildAt(1);
        return downloads.getChildAt(0);
    }

    private Intent nextStarted() {
        // Idling first lets posted work run, so an activity started from a handler is recorded;
        // null means nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void startIsRefusedOnMobileDataWithWifiOnlySet() {
        MzwConfig.getInstance().saveValue(ConfigConstants.SETTINGS_DOWNLOAD_ON_WIFI.getKey(), true);
        View row = row(0);
        row.findViewById(R.id.download_item_start_btn).performClick();

        assertEquals(app.getString(R.string.only_wifi_download), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row.findViewById(R.id.download_item_start_btn).getVisibility());
        assertFalse(CrackGameViewContent.downloadManager.getDownloadBeanByIndex(0).getStatus().name().startsWith("START"));
    }

    @Test
    public void installHandsThePackageToTheSystemInstallerAndOpensOnceAdded() {
        View row = row(1);
        row.findViewById(R.id.history_item_install).performClick();

        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.elvaren.gamehelper.installer/storage/elvaren/downloads/" + PKG + ".apk",
                install.getData().toString());

        // Installing the package and broadcasting PACKAGE_ADDED plays the system installer's part;
        // the row must then swap install for open.
        Robo.installApp(app, PKG, "Game");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row.findViewById(R.id.history_item_open).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.history_item_install).getVisibility());
    }

    @Test
    public void installWithAutoDeleteDropsTheRecordAndTheFileOnceAdded() {
        // With auto-delete on, the added broadcast must drop the history record and delete the apk
        // file.
        MzwConfig.getInstance().saveValue(ConfigConstants.SETTINGS_INSTALL_AUTODELETE.getKey(), true);
        row(1).findViewById(R.id.history_item_install).performClick();

        Robo.installApp(app, PKG, "Game");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, CrackGameViewContent.downloadManager.getHistoryCount());
        assertFalse(new File(game.getSavePath()).exists());
    }

    @Test
    public void aMissingPackageFileEndsInAnErrorThatOffersAForcedInstall() {
        View row = row(1);
        // Deleting the file after the row is built makes the install click fail with
        // file-not-found, shown in the size field; a tap on the row then offers a forced install.
        new File(game.getSavePath()).delete();
        row.findViewById(R.id.history_item_install).performClick();
        assertEquals(app.getString(R.string.install_error_file_not_found),
                ((TextView) row.findViewById(R.id.download_history_item_size)).getText().toString());

        ((ListView) row.getParent()).performItemClick(row, 0, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.download_history_operation_layout).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.history_operation_force_install).getVisibility());
    }

    @Test
    public void otherSignatureAsksToUninstallFirstThenInstalls() {
        // An installed copy whose signature differs from the game's expected one triggers the
        // uninstall-first dialog.
        PackageInfo installed = new PackageInfo();
        installed.packageName = PKG;
        installed.signatures = new Signature[] { new Signature("0102") };
        shadowOf(app.getPackageManager()).installPackage(installed);
        game.setSignature("0123456789abcdef0123456789abcdef");
        View row = row(1);
        row.findViewById(R.id.history_item_install).performClick();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.install_error_signature),
                ((TextView) row.findViewById(R.id.download_history_item_size)).getText().toString());
        // drawn again while it waits for the uninstall, the apk row can't be stopped
        ListView list = (ListView) row.getParent();
        // invalidateViews followed by an idle forces the row to be bound again.
        list.invalidateViews();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.history_item_stop).getVisibility());
        // The left button asks for the uninstall: ACTION_DELETE is started from the activity,
        // while nothing is started from the Application, so the install waits.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_left_btn).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + PKG, uninstall.getDataString());
        assertEquals(null, nextStarted());

        // Removing the package and sending PACKAGE_REMOVED releases the pending install as an
        // ACTION_VIEW.
        shadowOf(app.getPackageManager()).removePackage(PKG);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PKG)));
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
    }

    @Test
    public void deleteRemovesTheFileAndTheRecord() throws Exception {
        View row = row(1);
        ((ListView) row.getParent()).performItemClick(row, 0, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.download_history_operation_layout).getVisibility());
        // Delete completes asynchronously; the delete_success toast marks the point after which
        // the file and the download count must be gone.
        row.findViewById(R.id.history_operation_delete).performClick();

        Robo.waitUntil(() -> app.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(game.getSavePath()).exists());
        assertEquals(0, CrackGameViewContent.downloadManager.getCount());
    }
}
