/*
 * Runs the main tabbed screen and rebuilds its title-bar buttons each time a page is selected. The
 * static title fields are shared state. addTabs labels the tabs with them, and onPageSelected and
 * onClick compare the current tab's title with gamesTabTitle to decide which buttons show and
 * respond. onCreate also starts the push service and registers a broadcast receiver, which
 * onDestroy unregisters. On newer systems it may ask the user to grant usage access, at most once
 * per installed version code.
 */
package com.fenrorio.gamebooster;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.igexin.sdk.PushManager;
import com.fenrorio.gamebooster.fragment.FindFragment;
import com.fenrorio.gamebooster.fragment.GamesFragment;
import com.fenrorio.gamebooster.base.AppConstants;
import com.fenrorio.gamebooster.base.analytics.Analytics;
import com.fenrorio.gamebooster.base.ui.BaseTabActivity;
import com.fenrorio.gamebooster.base.ui.ConfirmDialog;
import com.fenrorio.gamebooster.base.ui.TabInfo;
import com.fenrorio.gamebooster.util.AppSettings;
import com.fenrorio.gamebooster.util.AppUtils;
import com.fenrorio.gamebooster.module.download.DownloadCenterActivity;
import com.fenrorio.gamebooster.module.game.activity.AddNewGameActivity;
import com.fenrorio.gamebooster.module.setting.MySettingActivity;

import java.util.List;

public class HomeActivity extends BaseTabActivity implements
        View.OnClickListener {
    /**
     * Empty until onCreate fills them from resources. Tabs are identified by comparing their title
     * with these strings, so two tabs with the same label would be handled alike.
     */
    public static String gamesTabTitle = "";
    public static String newsTabTitle = "";
    public static String findTabTitle = "";
    public static String meTabTitle = "";
    public static String playOnlineTitle = "";
    /**
     * The four title-bar buttons are fetched again on every page selection, and onClick identifies
     * a tap by comparing the view's reference with these fields.
     */
    private ImageView addButton;
    private ImageView settingsButton;
    private ImageView giftButton;
    private ImageView downloadButton;
    /**
     * Created lazily on the first prompt and reused afterwards.
     */
    private ConfirmDialog dialog;


    /**
     * Registered for AppConstants.HOME_ACTION in onCreate and unregistered in onDestroy, so it
     * only receives while the activity exists.
     */
    private BroadcastReceiver pageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AppConstants.HOME_ACTION.equals(action)) {
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("HomeActivity", "onCreate");
        // The titles are set before super.onCreate, so any tab set-up the base class does there
        // sees the real labels rather than empty strings.
        gamesTabTitle = getString(R.string.tab_label_games);
        newsTabTitle = getString(R.string.tab_label_news);
        findTabTitle = getString(R.string.tab_label_find);
        meTabTitle = getString(R.string.tab_label_me);
        playOnlineTitle = getString(R.string.play_game_online);
        super.onCreate(savedInstanceState);
        // The application context is passed so the push service does not hold on to this activity.
        PushManager.getInstance().initialize(this.getApplicationContext());
        IntentFilter pageFilter = new IntentFilter(AppConstants.HOME_ACTION);
        // This registration must be matched by unregisterReceiver in onDestroy, or the receiver
        // outlives the activity.
        registerReceiver(pageReceiver, pageFilter);
        checkUsageAccess();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(pageReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Needs giftButton to have been fetched by onPageSelected first. The click listener is
     * attached only when the button is shown.
     */
    private void updateGiftButton() {

        if (AppUtils.isGiftEnabled(this)) {
            giftButton.setVisibility(View.VISIBLE);
            giftButton.setImageResource(R.mipmap.gift_recommend);
            giftButton.setOnClickListener(this);
        } else {
            giftButton.setVisibility(View.GONE);
        }

    }

    /**
     * The games tab is always added at position 0. The second tab is added only when both the
     * online-game and gift flags are on, so the list holds one or two tabs before the base class
     * processes it.
     */
    @Override
    public void addTabs(List<TabInfo> tabList) {
        tabList.add(new TabInfo(gamesTabTitle, GamesFragment.class,
                getString(R.string.app_name), R.mipmap.tab_game, null));
        if (AppUtils.isOnlineGameEnabled()) {
            if(AppUtils.isGiftEnabled(this)) {
                tabList.add(new TabInfo(playOnlineTitle, FindFragment.class, getString(R.string.app_name), R.mipmap.tab_find, null));
            }
        }
        super.addTabs(tabList);
    }

    @Override
    public void onPageSelected(int position) {
        // Every button is first hidden through the show...(View.GONE) calls, which also return the
        // views. Non-games tabs therefore end with no title-bar buttons.
        final TabInfo tab = tabs.get(position);
        addButton = titleBar.showAddNewGameButton(View.GONE);
        settingsButton = titleBar.showRightButton(View.GONE);
        giftButton = titleBar.showLeftButton(View.GONE);
        downloadButton = titleBar.showDownloadButton(View.GONE);

        if (gamesTabTitle.equals(tab.title)) {
            downloadButton.setVisibility(View.GONE);
            downloadButton.setImageResource(R.mipmap.ic_download);
            downloadButton.setOnClickListener(this);

            addButton.setVisibility(View.VISIBLE);
            addButton.setImageResource(R.drawable.title_add_btn_bg);
            addButton.setOnClickListener(this);

            settingsButton.setVisibility(View.VISIBLE);
            settingsButton.setImageResource(R.drawable.title_settings_btn_bg);
            settingsButton.setOnClickListener(this);

            // Whether the gift button shows depends on AppUtils.isGiftEnabled. Its left margin is
            // set to 40 pixels either way.
            updateGiftButton();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) giftButton
                    .getLayoutParams();
            params.leftMargin = 40;
            giftButton.setLayoutParams(params);

        }
        // The base class handles the page change only after the buttons for the new page are set.
        super.onPageSelected(position);
    }

    @Override
    public void onClick(View v) {
        if (v == addButton) {
            // Read the tab at the base class's currentPosition. Add, settings and gift act only
            // while the games tab is current, but download opens from any tab.
            final TabInfo tab = tabs.get(currentPosition);
            if (gamesTabTitle.equals(tab.title)) {
                Analytics.onEvent(this, "pgbe", "add");
                startActivity(new Intent(this, AddNewGameActivity.class));
            }

        } else if (v == settingsButton) {
            final TabInfo tab = tabs.get(currentPosition);
            if (gamesTabTitle.equals(tab.title)) {
                Analytics.onEvent(this, "pgbe", "set");
                startActivity(new Intent(this, MySettingActivity.class));
            }

        } else if (v == giftButton) {
            final TabInfo tab = tabs.get(currentPosition);
            if (gamesTabTitle.equals(tab.title)) {
                Analytics.onEvent(this, "pgbe", "gift");
                // The online-game flag picks the gift screen: GiftGameJavaActivity when it is on,
                // GiftActivity when it is off.
                if (AppUtils.isOnlineGameEnabled()) {
                    startActivity(new Intent(this, GiftGameJavaActivity.class));
                } else {
                    startActivity(new Intent(this, GiftActivity.class));
                }
            }

        } else if (v == downloadButton) {
            startActivity(new Intent(this, DownloadCenterActivity.class));
        }
    }

    /**
     * 检查应用使用统计权限
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean isUsageStatsGranted(Context context) {
        // Checks the usage-stats app-op for this app's own uid and package. Only MODE_ALLOWED
        // counts as granted, so a default or ignored mode returns false.
        AppOpsManager appOpsManager = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), getPackageName());

        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Returns true and saves the current version code when no code has been saved yet (0) or the
     * saved code differs. For example, saved 0 gives true and stores 12; the next launch with 12
     * gives false; an update to 13 gives true again.
     */
    private boolean isVersionChanged(Context context) {
        int curVer = 0;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            curVer = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falling back to the saved code makes the result false, unless nothing has been saved
            // yet.
            curVer = AppSettings.getSavedVersionCode(context);
        } finally {
            // runs on every path; any other failure leaves curVer at 0
            boolean isChanged = false;
            if (AppSettings.getSavedVersionCode(context) == 0) {
                isChanged = true;
            } else if (AppSettings.getSavedVersionCode(context) != curVer) {
                isChanged = true;
            }
            if (isChanged) {
                AppSettings.saveVersionCode(context, curVer);
            }
            return isChanged;
        }
    }

    /**
     * On API 22 and above, when usage access is missing, the prompt appears only on the first
     * launch of each version code. A user who refuses is asked again after an update.
     */
    private void checkUsageAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!isUsageStatsGranted(this)) {
                if (isVersionChanged(this)) {
                    if (dialog == null) {
                        dialog = new ConfirmDialog(this);
                    }
                    dialog.setTitle(R.string.dialog_tips);
                    dialog.setMessage(
                            R.string.user_start_access_permission_manual);
                    dialog.setNegativeButton(R.string.custom_dialog_cancel, null);
                    dialog.setPositiveButton(R.string.custom_dialog_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The try/catch keeps the activity running if startActivity throws
                                // because no installed screen handles the usage-access settings
                                // intent.
                                startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    dialog.show();
                }
            }
        }
    }
}
