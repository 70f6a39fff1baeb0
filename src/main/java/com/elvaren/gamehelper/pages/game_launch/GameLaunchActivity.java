/*
 * Shows a short launch screen for one stored game and then starts that game. The id from the
 * intent is looked up through the view model. When the entity arrives, the screen shows the icon,
 * the name and the upcoming count, toggles the notification listener component, and runs four
 * spinning icons one after another, each started from the previous one's end listener. The last
 * step calls recordAndLaunch, which marks the game as current, opens its package, bumps and saves
 * the count, and closes the screen. rotateAnimator holds only the latest step, so onDestroy can
 * stop the whole chain through that one field.
 */
package com.elvaren.gamehelper.pages.game_launch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.base.BaseActivity;
import com.elvaren.gamehelper.base.BaseApp;
import com.elvaren.gamehelper.orm.entity.GameEntity;
import com.elvaren.gamehelper.service.NotiService;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class GameLaunchActivity extends BaseActivity {
    private static final String TAG = "LaunchActivity";
    private static final String KEY_ID = "key_id";

    private PackageManager packageManager;

    private TextView mTvName;
    private TextView mTvCnt;
    private ImageView mIvIcon;

    ImageView mIvFun0;
    ImageView mIvFun1;
    ImageView mIvFun2;
    ImageView mIvFun3;
    private ImageView mIvRocket;

    private RelativeLayout mRlBgRed;
    private RelativeLayout mRlFunc0;
    RelativeLayout mRlFunc1;
    RelativeLayout mRlFunc2;
    RelativeLayout mRlFunc3;

    /**
     * The id travels under KEY_ID; initData reads it with a default of -1, so a start without the
     * extra looks up id -1, finds nothing and closes.
     */
    public static void actionStart(Context context, long id) {
        Intent intent = new Intent(context, GameLaunchActivity.class);
        intent.putExtra(KEY_ID, id);

        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving stops the step chain, so no game is launched or counted after the user has gone.
        if (rotateAnimator != null) {
            // Listeners are dropped before cancel because cancelling an animator still fires
            // onAnimationEnd, which would otherwise start the next step or the launch.
            rotateAnimator.removeAllListeners();
            rotateAnimator.cancel();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_launch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs in onResume rather than onCreate so the status bar is hidden again each time
        // the screen comes back to the front.
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .init();
    }

    @Override
    protected void initViews() {
        mTvName = findViewById(R.id.tv_agl_name);
        mTvCnt = findViewById(R.id.tv_agl_cnt);
        mIvIcon = findViewById(R.id.iv_agl_icon);
        mIvFun0 = findViewById(R.id.iv_agl_fun0);
        mIvFun1 = findViewById(R.id.iv_agl_fun1);
        mIvFun2 = findViewById(R.id.iv_agl_fun2);
        mIvFun3 = findViewById(R.id.iv_agl_fun3);
        mIvRocket = findViewById(R.id.iv_agl_rocket);

        mRlBgRed = findViewById(R.id.rl_agl_bg_red);
        mRlFunc0 = findViewById(R.id.rl_agl_fun0);
        mRlFunc1 = findViewById(R.id.rl_agl_fun1);
        mRlFunc2 = findViewById(R.id.rl_agl_fun2);
        mRlFunc3 = findViewById(R.id.rl_agl_fun3);

        // The four rows start hidden and appear one at a time, each as the step before it ends.
        mRlFunc0.setVisibility(View.INVISIBLE);
        mRlFunc1.setVisibility(View.INVISIBLE);
        mRlFunc2.setVisibility(View.INVISIBLE);
        mRlFunc3.setVisibility(View.INVISIBLE);
    }

    private GameLaunchVM mViewModel;
    private ObjectAnimator rotateAnimator;

    /**
     * The icon spins from 0 to allRotation degrees in a fixed 600 ms, so a larger angle spins
     * faster: 750 degrees is 1.25 degrees per ms, while 270 is 0.45. Each call replaces
     * rotateAnimator, so only the running step can be cancelled.
     */
    final void initAnimator(ImageView imageView, int allRotation, AnimatorListenerAdapter animatorListenerAdapter) {
        rotateAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0, allRotation)
                .setDuration(600);
        rotateAnimator.addListener(animatorListenerAdapter);
        rotateAnimator.start();
    }

    @Override
    protected void initData() {
        // The factory builds the view model directly, not through a store-backed provider, so each
        // onCreate gets a fresh instance.
        mViewModel = new ViewModelProvider.NewInstanceFactory().create(GameLaunchVM.class);
        getGameById(getIntent().getLongExtra(KEY_ID, -1));
        Drawable drawable = mIvRocket.getDrawable();
        // Only an Animatable drawable, such as an animated vector, plays; any other drawable stays
        // still.
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    private void getGameById(long uid) {
        // An id with no row comes as null.
        mViewModel.getGameById(uid).observe(this, gameEntity -> {
            AppUtils.AppInfo appInfo = gameEntity == null ? null : AppUtils.getAppInfo(gameEntity.pkg);
            // No game, or a null appInfo (the package is not installed): the screen closes without
            // animating or recording.
            if (appInfo == null) {
                finish();
                return;
            }

            Drawable icon = appInfo.getIcon();
            // Glide is given the application context, so the load is tied to the app's lifecycle
            // rather than this activity's.
            Glide.with(Utils.getApp().getApplicationContext()).load(icon).into(mIvIcon);
            mTvName.setText(gameEntity.name);
            // The text shows the count this launch will reach: a stored launchCnt of 4 reads as
            // the 5th run, and recordLaunch later raises the stored value to match.
            mTvCnt.setText("正在执行第" + (gameEntity.launchCnt + 1) + "次加速...");

            // 开启服务
            toggleNotificationListenerService();
            // 开始动画
            redAlphaAnim(mRlBgRed);
            mRlFunc0.setVisibility(View.VISIBLE);
            // The steps spin 750, 600, 270 and 530 degrees, 2400 ms in all. Each one resets its
            // rotation to 0, swaps in the check icon and reveals the next row before it starts the
            // next animator.
            initAnimator(mIvFun0, 750, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mIvFun0.setRotation(0);
                    mIvFun0.setImageResource(R.mipmap.ic_ok_green);
                    mRlFunc1.setVisibility(View.VISIBLE);
                    initAnimator(mIvFun1, 600, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mIvFun1.setRotation(0);
                            mIvFun1.setImageResource(R.mipmap.ic_ok_green);
                            mRlFunc2.setVisibility(View.VISIBLE);
                            initAnimator(mIvFun2, 270, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mIvFun2.setRotation(0);
                                    mIvFun2.setImageResource(R.mipmap.ic_ok_green);
                                    mRlFunc3.setVisibility(View.VISIBLE);
                                    initAnimator(mIvFun3, 530, new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            mIvFun3.setRotation(0);
                                            mIvFun3.setImageResource(R.mipmap.ic_ok_green);
                                            // 记录一次 & 启动游戏 & finish
                                            recordAndLaunch(gameEntity);
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            });
        });
    }

    /**
     * The component is set to disabled and then enabled, both with DONT_KILL_APP so the app
     * process is not killed; it always ends enabled.
     */
    private void toggleNotificationListenerService() {
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(this, NotiService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(new ComponentName(this, NotiService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    final void recordAndLaunch(GameEntity data) {
        // The 250 ms pause lets the last check icon show before leaving. accept runs on the main
        // thread.
        Observable
                .timer(250, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Throwable {
                        // 通知启动了
                        BaseApp.getAppViewModel().setCurrentGame(data);

                        // setCurrentGame runs before the package is opened, so the app-wide view
                        // model already names the game when the launch happens.
                        AppUtils.launchApp(data.pkg);
                        // recordLaunch increments data.launchCnt in place and writes it on an io
                        // thread, so the write may finish after this activity has closed.
                        mViewModel.recordLaunch(data);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {

                    }
                });
    }

    /**
     * The view fades from opaque to invisible over 2150 ms, and the accelerating curve puts most
     * of the fade near the end. It runs alongside the 2400 ms spin chain and is not linked to it.
     */
    private void redAlphaAnim(View v) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);
        anim.setDuration(2150);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.start();
    }
}
