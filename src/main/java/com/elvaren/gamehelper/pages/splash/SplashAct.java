/*
 * Startup screen that decides where the app goes next. It finishes at once when an existing task
 * is brought to the front or when a second launcher start lands on top of a running task.
 * Otherwise it sends a user who has not accepted the agreement to the welcome page, or builds an
 * ad splash view whose four callbacks all lead into doNext. doNext runs once, guarded by mJumped.
 * It finishes a fetch-only start, or opens the main page. mCanJump is cleared in onPause and lets
 * onResume call doNext only when it is already true on entry.
 */
package com.elvaren.gamehelper.pages.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ObjectUtils;
import com.zenvivel.kslibrary.KSSDKInitUtil;
import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.base.BaseActivity;
import com.elvaren.gamehelper.constants.ADConstants;
import com.elvaren.gamehelper.pages.main.MainActivity;
import com.elvaren.gamehelper.pages.welcome.WelcomeActivity;
import com.elvaren.gamehelper.service.fetch_ad_service.FetchADJobService;
import com.elvaren.gamehelper.sp.SPManager;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.ido.news.splashlibrary.callback.SplashCallBack;
import com.ido.news.splashlibrary.view.SplashView;
import com.ido.news.splashlibrary.view.SplashViewBuilder;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * @desc : 启动页
 */
public class SplashAct extends BaseActivity implements CancelAdapt {

    // 为 true 时只获取广告, 结束后直接关闭页面
    private static final String KEY_FETCH = "key_fetch";

    public static void actionStart(Context context, boolean fetchAD) {
        Intent intent = new Intent(context, SplashAct.class);
        intent.putExtra(KEY_FETCH, fetchAD);
        // Starting an activity from a non-Activity context such as a service or application
        // context needs a new task. An Activity context keeps the splash in its caller's task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    private static final String TAG = "SplashAct";

    private FrameLayout mFlContainer;

    private SplashView mSplashView;

    /**
     * Not read or written anywhere else in this class.
     */
    private boolean mADClickFlag = false;

    private boolean mCanJump = false;

    /**
     * Set by the first doNext call so that later ad callbacks or resumes cannot open the main page
     * twice.
     */
    private boolean mJumped = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);

        // 已有任务被带到前台时直接结束
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        initViews();
        // initViews finishes a duplicate launcher start: it goes no further.
        if (isFinishing()) return;
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();

        // onPause clears mCanJump, so on return from the background it is true here only if
        // onClick set it while the page was paused. On the very first resume it is false, so this
        // only arms the flag.
        if (mCanJump) doNext();
        mCanJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCanJump = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_splash;
    }

    @Override
    protected void initViews() {
        mFlContainer = findViewById(R.id.fl_as_container);

        // A launcher tap while the app already has a task can create a new splash on top of it.
        // Finishing it returns the user to the page already open. The null check keeps equals from
        // throwing on an intent without an action.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }
    }

    @Override
    protected void initData() {
        // --- 第一次打开应用逻辑, 阅读隐私政策与用户协议 -------------------------
        if (!SPManager.INSTANCE.getAgreement()) {
            // navToWelcome finishes this page, so after agreeing, the welcome page opens
            // MainActivity itself and no splash is shown on that start.
            navToWelcome();
            return;
        }


        // --- 正常流程走SplashView包含的逻辑 ----------------------------------
        mSplashView = new SplashViewBuilder(this)
                .setViewGroup(mFlContainer)
                .setIsShowIcon(false)
                .setTtAppId(ADConstants.TT_APP_ID)
                .setTtNativePosID(ADConstants.TT_SPLASH_ID)
                .setTxNativePosID(ADConstants.GDT_SPLASH_ID)
                .setKSNativePosID(ADConstants.KS_SPLASH_ID)
                .setIsFullShow(true)
                .setCallBack(new SplashCallBack() {
                    // Success, failure, skip and click all move on through doNext. Whichever
                    // arrives first wins and the rest are ignored.
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "onSuccess: ");
                        doNext();
                    }

                    @Override
                    public void onFailed() {
                        Log.d(TAG, "onFailed: ");
                        doNext();
                    }

                    @Override
                    public void onSkip() {
                        Log.d(TAG, "onSkip: ");
                        doNext();
                    }

                    @Override
                    public void onClick() {
                        // doNext runs first, so by the time mCanJump is set, mJumped is already
                        // true and a later onResume call to doNext returns at once.
                        Log.d(TAG, "onClick: ");
                        doNext();
                        mCanJump = true;
                    }
                }).creat();

        // creat() may give an empty result, in which case nothing is shown and no callback will
        // call doNext. The ad fetch job below is enqueued in either case.
        if (ObjectUtils.isNotEmpty(mSplashView)) {
            mSplashView.show();
        }

        // --- 获取广告 ---------------------------------------------------
        FetchADJobService.enqueueWork(this, new Intent());
    }



    // doNext 根据 flag 判断是结束任务还是进主页
    private void doNext() {
        // doNext can be reached from several ad callbacks and from onResume; only the first one
        // moves on. Fetch-only starts never open the main page.
        if (mJumped) return;
        mJumped = true;
        // With the fetch extra set, the splash only serves to show or refresh ads and closes back
        // to whatever launched it.
        if (getIntent().getBooleanExtra(KEY_FETCH, false)) {
            finish();
            return;
        }
        navToMain();
    }

    /**
     * Finishing removes the splash from the back stack, so pressing back on the main page does not
     * return here.
     */
    private void navToMain() {
        MainActivity.actionStart(this);
        finish();
    }

    private void navToWelcome() {
        WelcomeActivity.actionStart(this);
        finish();
    }

    /**
     * 测试ks广告加载
     */
    private void test() {
        // 需要先初始化KSSDK
        if (!KSSDKInitUtil.getIsInit()) throw new RuntimeException("未调用KSSDKInitUtil,init");

        // Loads one splash ad straight from the KS SDK and only logs the result. It throws before
        // loading if KSSDKInitUtil has not been initialised.
        KsScene scene = new KsScene.Builder(ADConstants.KS_SPLASH_ID).build();
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        loadManager.loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.d(TAG, "测试ks onError: " + i + " " + s);
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                Log.d(TAG, "测试ks onSplashScreenAdLoad: " + ksSplashScreenAd.toString());
            }
        });
    }

}
