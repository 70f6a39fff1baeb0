/*
 * Runs a short acceleration screen. A donut progress ring counts from 0 to 100 over 2.5 seconds
 * while the rocket image plays its animation. When the count ends, the screen saves the clean
 * time, posts an AccelerateEvent and closes itself. onCreate calls initViews before initData
 * because the animator's listeners use the views that initViews looks up.
 */
package com.elvaren.gamehelper.pages.accelerate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.base.BaseActivity;
import com.elvaren.gamehelper.event.AccelerateEvent;
import com.elvaren.gamehelper.sp.SPManager;
import com.github.lzyzsd.circleprogress.DonutProgress;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class AccelerateActivity extends BaseActivity {

    private static final String TAG = "AccelerateActivity";

    private DonutProgress mProgress;
    private ImageView mIvRocket;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, AccelerateActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_accelerate;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initData starts an animator whose callbacks touch mProgress and
        // mIvRocket, and those are null until initViews has run.
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        mProgress = findViewById(R.id.dp_aa);
        mIvRocket = findViewById(R.id.iv_aa_rocket);
        // A text size of zero keeps the ring's percentage text from showing, so only the stroke
        // animates.
        mProgress.setTextSize(0.f);
        mProgress.setUnfinishedStrokeColor(ColorUtils.getColor(R.color.status_green));
        mProgress.setFinishedStrokeColor(ColorUtils.getColor(R.color.white));
        mProgress.setStartingDegree(0);

        // The status bar colour is applied 10 ms later on the main thread, after this setup has
        // returned, and it matches the ring's green unfinished stroke.
        Observable.timer(10, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Throwable {
                BarUtils.setStatusBarColor(AccelerateActivity.this, ColorUtils.getColor(R.color.status_green));
            }
        });
    }

    @Override
    protected void initData() {
        ValueAnimator valueAnimator = new ValueAnimator();
        // The 0 to 100 range feeds the ring directly as a percentage.
        valueAnimator.setFloatValues(0.f, 100.f);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The last clear time is saved before the event is posted, so subscribers reading
                // SPManager see the new value; only then does the activity finish.
                SPManager.INSTANCE.setLastClearTime(System.currentTimeMillis());
                EventBus.getDefault().post(AccelerateEvent.newInstance());
                AccelerateActivity.this.finish();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                Drawable drawable = mIvRocket.getDrawable();
                // The rocket animates only when its drawable implements Animatable; otherwise it
                // stays static and the ring still runs.
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).start();
                }
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                // The float is truncated before being passed as a string; for example, 37.8
                // becomes "37", and the last update passes "100".
                mProgress.setDonut_progress(String.valueOf((int)progress));
            }
        });
        // The 2500 ms duration, combined with the accelerate-decelerate curve, moves the ring
        // slowly near 0 and 100 and fastest around 50.
        valueAnimator.setDuration(2500);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.start();
    }

}
