/*
 * Hosts the app's three main pages in a ViewPager2 that only the bottom bar can switch, and on
 * creation starts a remote switch lookup through KGSManager. initViews runs before initData, so
 * the pager reads the ad switch saved in SPManager before initKGS can store a new one. A value
 * fetched now only shapes the middle page the next time this activity builds its pager. The middle
 * page is the feed page when that switch is on and the discover page otherwise.
 */
package com.elvaren.gamehelper.pages.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.dtbus.ggs.KGSManager;
import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.base.BaseActivity;
import com.elvaren.gamehelper.pages.main_boost.MainBoostFragment;
import com.elvaren.gamehelper.pages.main_discover.MainDiscoverFragment;
import com.elvaren.gamehelper.pages.main_discover.MainFeedFragment;
import com.elvaren.gamehelper.pages.main_user.MainUserFragment;
import com.elvaren.gamehelper.sp.SPManager;
import com.elvaren.gamehelper.utils.chanel.ChannelUtils;
import com.elvaren.gamehelper.widgets.BottomView;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

public class MainActivity extends BaseActivity implements CustomAdapt {
    private static final String TAG = "MainActivity";
    /**
     * Set from the switch lookup in initKGS; bannerOpen is only logged here, while ksOpen is also
     * saved as the ad switch.
     */
    private boolean bannerOpen = false;
    private boolean ksOpen = false;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    private ViewPager2 mViewPager;
    private BottomView mBottomView;

    private VPAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views first: initViewPager must read the stored ad switch before initKGS may overwrite
        // it.
        initViews();
        initData();


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void initViews() {
        mViewPager = findViewById(R.id.vp_am);
        mBottomView = findViewById(R.id.bv_am);

        initViewPager();
    }

    @Override
    protected void initData() {
        initKGS();
    }

    private void initViewPager() {

        // Tab ids are used directly as page positions, so the bottom bar's ids must match the list
        // order below: 0 boost, 1 feed or discover, 2 user. Passing false jumps without the scroll
        // animation.
        mBottomView.setItemClickListener(new BottomView.ItemClickListener() {
            @Override
            public void onClickItem(int tabId) {
                mViewPager.setCurrentItem(tabId, false);
            }
        });

        // Read once per build; a later change to the switch does not swap the middle page until
        // the pager is built again.
        boolean adopen = SPManager.INSTANCE.getADSwitch();

        List<Fragment> fragmentList = new ArrayList<>(3);
        fragmentList.add(MainBoostFragment.newInstance());
        Log.d(TAG, "VPAdapter: adopen: " + adopen);
        if (adopen) {
            fragmentList.add(MainFeedFragment.newInstance());
        }else {
            fragmentList.add(MainDiscoverFragment.newInstance());
        }
        fragmentList.add(MainUserFragment.newInstance());

        mAdapter = new VPAdapter(this, fragmentList);
        mViewPager.setAdapter(mAdapter);
        // Swiping is off, so pages change only through the bottom bar.
        mViewPager.setUserInputEnabled(false);

    }

    /**
     * Serves the fragments built in initViewPager by position instead of creating new ones, so
     * page count and order come entirely from that list.
     */
    private class VPAdapter extends FragmentStateAdapter {

        private boolean feedOpen;
        private List<Fragment> fragments;

        public VPAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments) {
            super(fragmentActivity);
            this.fragments = fragments;
        }

        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }

    private void initKGS() {
        // A null channel name falls back to a fixed string, so the manager always gets a channel.
        String channel = ChannelUtils.getChannelName(this);
        KGSManager kgsManager = new KGSManager(this, AppUtils.getAppPackageName(),
                channel == null ? "111" : channel,
        AppUtils.getAppVersionCode());
        // On success both flags are read back through KGSManager's companion with the application
        // context, and ksOpen is persisted as the ad switch that initViewPager reads. Failure and
        // result callbacks only log, leaving the stored switch unchanged.
        kgsManager.initSwitchState(new KGSManager.Listener() {
            @Override
            public void onSucess() {
                Log.d(TAG, "onSucess: ");
                bannerOpen = KGSManager.Companion.getKGStatus(KGSManager.Companion.getCLEAN(), Utils.getApp());
                ksOpen = KGSManager.Companion.getKGStatus(KGSManager.Companion.getGame(), Utils.getApp());
                SPManager.INSTANCE.setADSwitch(ksOpen);
                Log.d(TAG, "kgsManager: " + "banner: " + bannerOpen + " ks: " + ksOpen);
            }

            @Override
            public void onFailure() {
                Log.d(TAG, "onFailure: ");
            }

            @Override
            public void onResult() {
                Log.d(TAG, "onResult: ");
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public float getSizeInDp() {
        // With isBaseOnWidth returning true, AutoSize treats the screen width as 375 dp when
        // scaling this activity's layouts.
        return 375f;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
