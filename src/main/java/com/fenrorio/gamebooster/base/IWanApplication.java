/*
 * Builds process-wide state when the app process starts. onCreate sets things up in a fixed order:
 * the ad SDK, an optional game SDK, a remote switch manager, TaskRunner, app info and analytics,
 * feedback, optional background services, and the auto-updater. The switch callback fills
 * kpEnabled, giftEnabled and xxlEnabled and only then sets switchStateReady. Callers should check
 * getSwitchStateReady before trusting the three getters, which return false until then.
 * getInstance returns the object stored at the start of onCreate, so it is null before onCreate
 * runs. Four static string sets serve as shared membership registries.
 */
package com.fenrorio.gamebooster.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.lanvenor.autoupdater.AutoUpdater;
import com.dtbus.ggs.KGSManager;
import com.fenrorio.gamebooster.GameSdkCallback;
import com.fenrorio.gamebooster.base.analytics.Analytics;
import com.fenrorio.gamebooster.base.apps.AppInfoManager;
import com.fenrorio.gamebooster.module.acc.core.AccelerateManager;
import com.fenrorio.gamebooster.module.game.GameManager;
import com.fenrorio.gamebooster.module.recommend.RecommendManager;
import com.fenrorio.gamebooster.module.recommend.loader.RecommendLoader;
import com.fenrorio.gamebooster.module.update.UpdateManager;
import com.fenrorio.gamebooster.service.MonitorService;
import com.fenrorio.gamebooster.util.AppUtils;
import com.fenrorio.gamebooster.util.BoosterInitializer;

import java.util.HashSet;
import java.util.Map;

/**
 * 全局APP对象类
 */

public class IWanApplication extends Application {

    /**
     * Assigned first thing in onCreate, before any SDK setup, so that code reached from those
     * setup calls can already use getInstance().
     */
    private static IWanApplication instance;
    public static AutoUpdater autoUpdater;

    /**
     * These static sets are shared by the whole process. Each add/remove/contains trio touches
     * only its own set. Adding a duplicate has no effect, and removing an absent name
     * does nothing.
     */
    private static HashSet<String> pendingPackages = new HashSet<>();
    private static HashSet<String> namesB = new HashSet<>();
    private static HashSet<String> namesC = new HashSet<>();
    private static HashSet<String> namesD = new HashSet<>();

    /**
     * Held as a field so that the manager built in onCreate stays reachable after its asynchronous
     * switch lookup has been started.
     */
    private KGSManager kgsManager;
    /**
     * Becomes true only in onResult. If onFailure or onSucess is called instead, it stays false,
     * and so do the three flags.
     */
    private boolean switchStateReady = false;

    public boolean getSwitchStateReady() {
        return switchStateReady;
    }

    private boolean kpEnabled = false;

    public boolean getKpEnabled() {
        return kpEnabled;
    }

    private boolean giftEnabled = false;

    public boolean getGiftEnabled() {
        return giftEnabled;
    }


    private boolean xxlEnabled = false;

    public boolean getXxlEnabled() {
        return xxlEnabled;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        com.ralvotix.sdk.AdSdkInitializer.init(this);

        //初始化游戏SDK
        if (AppUtils.shouldInitGameSdk()) {
            initCmGameSdk();
        }

        String appPackage = getPackageName();
        String utmSource = AppUtils.getUtmSource(this);
        int utmAppVersion = AppUtils.getAppVersion(this);
        // Identifies the app to the switch manager by package name, utm source and version code,
        // all taken from this context.
        kgsManager = new KGSManager(getApplicationContext(), appPackage, utmSource, utmAppVersion);
        kgsManager.initSwitchState(new KGSManager.Listener() {
            @Override
            public void onResult() {
                // 获取 开关
                kpEnabled = KGSManager.Companion.getKGStatus(KGSManager.Companion.getKP(), IWanApplication.this);
                giftEnabled = KGSManager.Companion.getKGStatus(KGSManager.Companion.getGIFT(), IWanApplication.this);
                xxlEnabled = KGSManager.Companion.getKGStatus(KGSManager.Companion.getXXL(), IWanApplication.this);
                // Set after the three flags, so a true value means each flag has already been read
                // from the manager.
                switchStateReady = true;
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onSucess() {

            }
        });

        // Runs before initBaseModules and before any activity starts, so later
        // TaskRunner.postDelayed calls, such as the one in the splash screen, find it initialised.
        TaskRunner.init(this);

        //初始化其他api
        initBaseModules();

        //初始化反馈
        initUmengFeedback();

        //初始化升级模块
        autoUpdater = AutoUpdater.getInstance(this, new AutoUpdater.AnalyticsCallback() {
            @Override
            public void capture(Context context, String event) {
                com.umeng.a.b_2.a(context, event);
            }

            @Override
            public void capture(Context context, String event, Map<String, String> keyValues) {
                com.umeng.a.b_2.a(context, event, keyValues);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //此调用必须在 super.attachBaseContext(base) 后面
        android.support.a.a_2.a(this);
    }


    /**
     * 初始化游戏SDK
     */
    private void initCmGameSdk() {
        // Fills the config object with the strings below, attaches uiData to it, enables the
        // boolean option, then passes it together with a new GameSdkCallback to the SDK entry
        // call. The SDK version is logged only after that call returns.
        com.cmcm.cmgame.gamedata.a_2 appData = new com.cmcm.cmgame.gamedata.a_2();
        appData.a("YOUR_APP_ID");
        appData.b("https://game-sdk.example");
        com.cmcm.cmgame.gamedata.a_2.d uiData = new com.cmcm.cmgame.gamedata.a_2.d();
        uiData.a("YOUR_AD_SLOT_ID_1");
        uiData.b("YOUR_AD_SLOT_ID_2");
        uiData.d("YOUR_AD_SLOT_ID_3");
        uiData.c("YOUR_AD_SLOT_ID_4");
        uiData.f("YOUR_AD_SLOT_ID_5");
        uiData.e("YOUR_AD_SLOT_ID_5");
        appData.a(uiData);
        appData.a(true);
        com.cmcm.cmgame.a_2.a(this, appData, new GameSdkCallback(), false);
        Log.d("cmgamesdk", "current sdk version : " + com.cmcm.cmgame.a_2.e());
    }


    /**
     * 初始化App的基本模块
     */
    private void initBaseModules() {
        //初始化App信息管理模块
        AppInfoManager.getInstance(this).init();
        //初始化统计模块
        Analytics.init(this);
        //启动后台服务模块
        if (AppUtils.shouldStartBackgroundServices(this)) {
            startBackgroundServices();
        }
    }


    /**
     * 启动后台服务
     */
    private void startBackgroundServices() {
        //启动后台任务
        startBackgroundTasks();
        // When background services start, feedback setup runs here and then runs again in onCreate
        // once initBaseModules returns.
        BoosterInitializer.init(this);
        //初始化反馈
        initUmengFeedback();
        //启动监控服务
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(new Intent(this, MonitorService.class));
        }
    }

    private void initUmengFeedback() {
        com.umeng.fb.h.a_2.a(this).b(true);
    }

    /**
     * 在新线程中启动后台加载任务
     */
    private void startBackgroundTasks() {
        // The six loaders run one after another on a single new thread, so onCreate does not wait
        // for them. Each call begins only after the previous one returns, so a slow step delays
        // all the steps after it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GameManager.getInstance(IWanApplication.this).load(false);
                RecommendManager.getInstance(IWanApplication.this).preload();
                RecommendManager.getInstance(IWanApplication.this).refresh();
                AccelerateManager.getInstance(IWanApplication.this).load();
                UpdateManager.getInstance(IWanApplication.this).check();
                RecommendLoader.getInstance(IWanApplication.this).load();
            }
        }).start();
    }


    /**
     * Returns the object stored at the start of onCreate; it is null if called before the
     * application has been created.
     */
    public static IWanApplication getInstance() {
        return instance;
    }

    public void addNameB(String name) {
        namesB.add(name);
    }

    public void addNameC(String name) {
        namesC.add(name);
    }

    public void addNameD(String name) {
        namesD.add(name);
    }

    public void addPendingPackage(String name) {
        pendingPackages.add(name);
    }

    public void removePendingPackage(String name) {
        pendingPackages.remove(name);
    }

    public void removeNameB(String name) {
        namesB.remove(name);
    }

    public void removeNameC(String name) {
        namesC.remove(name);
    }

    public void removeNameD(String name) {
        namesD.remove(name);
    }

    public boolean containsPendingPackage(String name) {
        return pendingPackages.contains(name);
    }

    public boolean containsNameB(String name) {
        return namesB.contains(name);
    }

    public boolean containsNameC(String name) {
        return namesC.contains(name);
    }

    public boolean containsNameD(String name) {
        return namesD.contains(name);
    }
}
