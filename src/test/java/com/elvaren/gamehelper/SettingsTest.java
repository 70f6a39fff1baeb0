/*
 * Drives the Settings screen under Robolectric and checks what its switches, clean-cache action,
 * crack-tools row and download-folder picker leave behind. Each test builds a fresh Settings
 * through settings() and clicks its views by id. Some tests then call restartApp(), so a value
 * that still shows afterwards must have come back from storage. Every test runs between
 * CrackEnv.setUp and CrackEnv.tearDown.
 */
package com.elvaren.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvaren.gamehelper.testing.CrackEnv;
import com.elvaren.gamehelper.testing.Robo;
import com.jaldara.jsonserialize.JsonSerializeProcess;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.datainterface.domain.GameItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** C6 settings: switches stored and shown again, clean cache, crack tools; C7 the folder picker. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void setUp() throws Exception {
        CrackEnv.setUp();
    }

    @After
    public void tearDown() {
        CrackEnv.tearDown();
    }

    /** A new start of the app: the store in memory is gone, the Application sets it up again. */
    private static void restartApp() {
        // Clearing the static field "instance" by reflection drops the in-memory MzwConfig, and
        // onCreate on the same Application reruns its startup, so later reads must come from what
        // was persisted.
        Robo.clearStatic(MzwConfig.class, "instance");
        RuntimeEnvironment.getApplication().onCreate();
    }

    private static Settings settings() {
        // setup() walks the activity through create, start and resume; idling the main looper then
        // runs anything posted meanwhile, so views hold their final state before the asserts.
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    @Test
    public void switchesAreStoredAndShownAgain() {
        Settings settings = settings();
        assertFalse(((CheckBox) settings.findViewById(R.id.settings_download_by_wifi_btn)).isChecked());
        // A lookup with a null key must yield null rather than throw.
        assertNull(MzwConfig.getInstance().getValue(null));
        // One click each: wifi-only goes from unchecked to checked, and the notification switch is
        // expected to end unchecked, so its default is checked.
        settings.findViewById(R.id.settings_download_by_wifi_btn).performClick();
        settings.findViewById(R.id.settings_download_notification_btn).performClick();

        restartApp();
        Settings again = settings();
        assertTrue(((CheckBox) again.findViewById(R.id.settings_download_by_wifi_btn)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.settings_download_notification_btn)).isChecked());

        // The first activity is used here: its crack-tools row must start CrackToolsActivity, read
        // from the shadow's record of started intents.
        settings.findViewById(R.id.settings_crack_tools).performClick();
        assertEquals(CrackToolsActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cleanCacheDropsTheSavedGames() throws Exception {
        GameItem saved = new GameItem();
        saved.setPackagename("com.example.a");
        JsonSerializeProcess.getInstance().saveProcess(saved);
        Settings settings = settings();
        settings.findViewById(R.id.settings_clean_cache).performClick();

        // The clean finishes asynchronously, so the test polls for the completion toast; checking
        // the store earlier could still find the item.
        Robo.waitUntil(() -> settings.getString(R.string.clean_cache_over).equals(ShadowToast.getTextOfLatestToast()));
        // isEmpty() on the result means loadAllDatas must return an empty list, not null, after
        // the clean.
        assertTrue(JsonSerializeProcess.getInstance().loadAllDatas(GameItem.class, null).isEmpty());
    }

    @Test
    public void pickerReturnsTheCheckedFolderAsTheDownloadFolder() throws Exception {
        // Two visible folders and one whose name starts with a dot; the picker must later list
        // only Apps and Games, in that order.
        File storage = Environment.getExternalStorageDirectory();
        File games = new File(storage, "Games");
        games.mkdirs();
        File apps = new File(storage, "Apps");
        apps.mkdirs();
        new File(storage, ".hidden").mkdirs();
        // The stored path points at Apps, so the picker opens with that row checked.
        MzwConfig.getInstance().saveValue(ConfigConstants.SETTINGS_PATH_DOWNLOAD.getKey(), apps.getPath());
        Settings settings = settings();
        settings.findViewById(R.id.settings_download_path).performClick();
        // The same intent builds the picker below and is handed back with its result.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(SettingsFile.class.getName(), pick.getComponent().getClassName());

        SettingsFile picker = Robolectric.buildActivity(SettingsFile.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.list);
        // The picker first shows one row; tapping it opens it, and then exactly the two visible
        // folders must appear.
        Robo.waitUntil(() -> list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Robo.waitUntil(() -> list.getChildCount() == 2
                && "Games".contentEquals(((TextView) list.getChildAt(1).findViewById(R.id.name)).getText()));
        assertEquals("Apps", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        RadioButton appsRadio = list.getChildAt(0).findViewById(R.id.radioBtn);
        assertTrue(appsRadio.isChecked());
        // Checking Games unchecks Apps: only one row is checked at a time.
        list.getChildAt(1).findViewById(R.id.radioBtn).performClick();
        assertFalse(appsRadio.isChecked());
        // drawn again (as after a scroll), the rows keep the user's choice
        list.invalidateViews();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((RadioButton) list.getChildAt(0).findViewById(R.id.radioBtn)).isChecked());
        assertTrue(((RadioButton) list.getChildAt(1).findViewById(R.id.radioBtn)).isChecked());
        picker.findViewById(R.id.selectBtn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(games.getAbsolutePath(), result.getStringExtra("result"));
        // receiveResult delivers the picker's result to Settings, which must show the path at once
        // and store it, as the restart below proves.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals(games.getAbsolutePath(),
                ((TextView) settings.findViewById(R.id.settings_download_path)).getText().toString());
        restartApp();
        assertEquals(games.getAbsolutePath(),
                ((TextView) settings().findViewById(R.id.settings_download_path)).getText().toString());
    }
}
