/*
 * Activity that hosts TestADFragment. onCreate runs initViews and then initData. initViews places
 * a new fragment into R.id.fl, and getLayoutId names the layout. CancelAdapt is the marker
 * interface from the autosize library.
 */
package com.elvaren.gamehelper.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.base.BaseActivity;
import com.qq.e.ads.banner2.UnifiedBannerView;

import me.jessyan.autosize.internal.CancelAdapt;

public class TestAdActivity extends BaseActivity implements CancelAdapt {
    private static final String TAG = "TestAdActivity";
    private UnifiedBannerView mBanner;
    FrameLayout fl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        // replace, not add, so any fragment already in R.id.fl is removed rather than stacked
        // under the new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl, new TestADFragment()).commit();
    }

    /**
     * The same width / 6.4 rounded banner sizing as TestADFragment, for a screen of any Activity
     * passed in.
     */
    private RelativeLayout.LayoutParams getUnifiedBannerLayoutParams(Context activity) {
        Point screenSize = new Point();
        ((Activity) activity).getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new RelativeLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4f));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_testad;
    }

    @Override
    protected void initData() {

    }

}
