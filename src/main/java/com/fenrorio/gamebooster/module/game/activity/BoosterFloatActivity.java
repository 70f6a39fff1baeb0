/*
 * Full-screen overlay that launches the app named by the "packagename" extra, shows its icon and
 * name when AppInfoManager knows it, and starts a boost at once. startBoost starts the spinning
 * ring and animations, samples the first MemoryUtil.getMemoryInfo value, then runs
 * AccelerateManager.accelerate on a worker thread, which samples again and posts the percentage
 * change to the handler as message 2. Message 1, posted three seconds after the start, calls
 * stopBoost, which finishes the activity; two animator callbacks also finish it.
 */
package com.fenrorio.gamebooster.module.game.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.e.a.a_2;
import com.e.a.i;
import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.base.AppHelper;
import com.fenrorio.gamebooster.base.apps.AppInfo;
import com.fenrorio.gamebooster.base.apps.AppInfoManager;
import com.fenrorio.gamebooster.base.analytics.Analytics;
import com.fenrorio.gamebooster.util.MemoryUtil;
import com.fenrorio.gamebooster.module.acc.core.AccelerateManager;
import com.fenrorio.gamebooster.view.BoosterAnimView;
import com.fenrorio.gamebooster.view.OuterBoosterView;

/**
 * 加速浮标页
 */
public class BoosterFloatActivity extends Activity implements a_2.a_3 {
    private BoosterAnimView animView;
    private OuterBoosterView boosterView;
    private ImageView progressView;
    private ImageView appIconView;
    private TextView appNameView;
    private TextView boosterText;

    private i rotateAnimator;

    private String packageName;
    /**
     * Guards startBoost and stopBoost so repeated calls do nothing: a boost starts only while this
     * is false, and finish is called only while it is true.
     */
    private volatile boolean running;
    private long startTime;
    private int startMemory;
    private int endMemory;

    // boost result
    private int boostResult;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the three-second timeout from startBoost; message 2 carries the result
            // computed on the worker thread.
            switch (msg.what) {
                case 1:
                    stopBoost();
                    break;
                case 2:
                    // Gains under 3 percent show a fixed text instead of the number, so 2 shows
                    // the fixed string while 15 shows the formatted result.
                    if (boostResult < 3) {
                        boosterText.setText(R.string.main_activity_meminfo_fast);
                    } else {
                        boosterText.setText(getString(R.string.booster_view_tv_acc_result, boostResult));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_booster_layout);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        boosterView = findViewById(R.id.booster_view);
        progressView = findViewById(R.id.acc_progress_outer);
        // Built on progressView's "rotation" property with the values 0 to 3600.
        rotateAnimator = i.a(progressView, "rotation", new float[]{0.0F, 3600.0F});
        rotateAnimator.a(ValueAnimator.INFINITE);
        rotateAnimator.b(1);
        rotateAnimator.b(6000L);
        rotateAnimator.a(this);

        boosterText = findViewById(R.id.outer_booster_view_tv);
        appIconView = findViewById(R.id.outer_booster_app_icon);
        appNameView = findViewById(R.id.outer_booster_app_name);

        animView = findViewById(R.id.booster_anim_view);
        animView.setBgCircleColor(getResources().getColor(R.color.common_blue_light));

        packageName = getIntent().getStringExtra("packagename");

        AppInfo appInfo = AppInfoManager.getInstance(this).getAppInfo(packageName);
        if (appInfo != null) {
            appIconView.setImageDrawable(appInfo.getIcon());
            appNameView.setText(appInfo.getName());
        }

        // The target app is launched only when the extra is present; the boost below runs either
        // way.
        if (packageName != null) {
            AppHelper.start(this, packageName, false);
        }

        startBoost();
    }

    public void startBoost() {
        if (!running) {
            running = true;
            startTime = System.currentTimeMillis();
            rotateAnimator.a();
            boosterView.start();
            animView.startAnim();
            animView.setEndAngle(360);
            // The baseline is taken on the main thread before the worker starts, so the worker's
            // later sample is compared with the state before acceleration.
            startMemory = MemoryUtil.getMemoryInfo()[0];
            // The screen closes three seconds after the start whether or not the worker has posted
            // its result yet.
            handler.sendEmptyMessageDelayed(1, 3000);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AccelerateManager.getInstance(BoosterFloatActivity.this).accelerate(false);
                    endMemory = MemoryUtil.getMemoryInfo()[0];
                    boostResult = 0;
                    if (endMemory > startMemory) {
                        // Relative change in percent, computed only when the second sample is
                        // higher: 1000 then 1150 gives 150 / 1000 * 100 = 15; otherwise the result
                        // stays 0.
                        boostResult = (int) ((endMemory - startMemory) / (startMemory * 1.0f) * 100);
                    }
                    // The worker touches no views; the text is set when the handler processes
                    // message 2.
                    handler.sendEmptyMessage(2);
                }
            }).start();
        }
    }

    public void stopBoost() {
        if (running) {
            running = false;
            startTime = 0;
            finish();
        }
    }

    @Override
    public void a(a_2 animation) {

    }

    @Override
    public void b(a_2 animation) {
        // Callbacks b and c both finish the activity, as the timeout does.
        finish();
    }

    @Override
    public void c(a_2 animation) {
        finish();
    }

    @Override
    public void d(a_2 animation) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onPageStart(this, "BoostFlPg");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
        Analytics.onPageEnd(this, "BoostFlPg");
    }
}
