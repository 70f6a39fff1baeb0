/*
 * Shows the launch screen from activity_splash, hands the icon and tips views to two helper
 * objects, and later closes itself. The only path to finish() is the callback attached to
 * iconAnimator. Its method a makes both views visible. Its method b posts finish() through
 * TaskRunner with a 1000 ms delay. TaskRunner is initialised in the application's onCreate, which
 * runs before any activity is created.
 */
package com.fenrorio.gamebooster;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorio.gamebooster.base.TaskRunner;

/**
 * APP 启动页面
 */
public class SplashActivity extends Activity {

    private ImageView iconView;
    private TextView tipsView;
    /**
     * Both helpers are kept as fields so that the callback and the later calls in onCreate reach
     * the same instances.
     */
    private com.e.a.i iconAnimator;
    private com.e.a.i tipsAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        iconView = findViewById(R.id.icon);
        tipsView = findViewById(R.id.tips);

        iconAnimator = com.e.a.i.a(iconView, "translationY", 320, 0);
        iconAnimator.a(new com.e.a.a_2.a_3() {
            @Override
            public void a(com.e.a.a_2 animation) {
                iconView.setVisibility(View.VISIBLE);
                tipsView.setVisibility(View.VISIBLE);
            }

            @Override
            public void b(com.e.a.a_2 animation) {
                // Holds the screen for one more second after callback b. The Runnable keeps a
                // reference to SplashActivity.this until it runs.
                TaskRunner.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SplashActivity.this.finish();
                    }
                }, 1000L);
            }

            @Override
            public void c(com.e.a.a_2 animation) {

            }

            @Override
            public void d(com.e.a.a_2 animation) {

            }
        });
        iconAnimator.b(1000);
        iconAnimator.a(new DecelerateInterpolator());

        tipsAnimator = com.e.a.i.a(tipsView, "alpha", 0, 0.2f, 1, 1);
        tipsAnimator.b(1000);

        tipsAnimator.e(800);
        iconAnimator.e(800);

        iconAnimator.a();
        tipsAnimator.a();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the runtime to collect garbage once the splash screen is gone; the runtime is free
        // to ignore the request.
        System.gc();
    }


}
