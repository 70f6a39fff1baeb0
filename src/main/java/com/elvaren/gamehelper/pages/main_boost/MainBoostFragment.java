/*
 * Runs the main boost screen: one list shows the installed games, below three headers that report
 * RAM, disk and network state and host a banner ad. onCreateView inflates the layout, builds the
 * headers into adapter fields and asks for permissions. Each onResume then re-registers LiveData
 * observers on the view model and starts a network check that ticks every DELAY_5000 ms until
 * onPause. The status button's text is shared state: the RAM observer and the clean animation both
 * set it, and the clean click branches on it. A finished clean may load the banner ad, and
 * onResume reloads it only once it is showing.
 */
package com.elvaren.gamehelper.pages.main_boost;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.dtbus.ggs.KGSManager;
import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.ad.ADManager;
import com.elvaren.gamehelper.base.BaseApp;
import com.elvaren.gamehelper.base.BaseFragment;
import com.elvaren.gamehelper.constants.ADConstants;
import com.elvaren.gamehelper.constants.GlobalConstants;
import com.elvaren.gamehelper.orm.entity.GameEntity;
import com.elvaren.gamehelper.pages.app_list.AppListActivity;
import com.elvaren.gamehelper.pages.game_launch.GameLaunchActivity;
import com.elvaren.gamehelper.pages.main_boost.adapter.BoostRvAdapter;
import com.elvaren.gamehelper.sp.SPManager;
import com.elvaren.gamehelper.utils.youmeng.UMUtils;
import com.elvaren.gamehelper.widgets.dialog.DoubleChoiceDialog;
import com.elvaren.gamehelper.widgets.dialog.SingleChoiceDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Every header view lives inside the RecyclerView adapter, not the fragment layout, so the fields
 * below are only set once initViews has inflated the headers.
 */
public class MainBoostFragment extends BaseFragment {

    private static final String TAG = "MainBoostFragment";
    /**
     * The arguments Bundle is empty, and none of the code here reads arguments back.
     */
    public static MainBoostFragment newInstance() {

        Bundle args = new Bundle();

        MainBoostFragment fragment = new MainBoostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private View mRoot;
    private TextView mTvTitle;
    private RecyclerView mRecyclerView;
    private BoostRvAdapter mAdapter;
    private MainBoostVM mViewModel;
    private TextView mTvStatus;
    private TextView mTvRam;
    private TextView mTvRamDesc;
    private TextView mTvNetwork;
    private TextView mTvDisk;
    private TextView mTvGameCnts;
    private RelativeLayout mRlHeader;
    private RelativeLayout mRlHeaderBG;
    private ImageView mIvRocket;
    private ImageView mIvAdd;
    private ImageView mIvNetBulb;
    private ImageView mIvDiskClean;
    private TextView mTvNetUnit;
    private TextView mTvDiskUnit;
    private RelativeLayout mRlContainer;
    private TextView mTvDiskDesc;
    private TextView mTvNetworkDesc;
    private ImageView mIvNetIcon;
    private ImageView mIvNetNoti;
    private ImageView mIvDiskNoti;
    private RelativeLayout mRlBanner;
    private FrameLayout mFlBannerContainer;
    /**
     * Holds the one running breathing animation on the status button, so a new breathing start or
     * a clean click can cancel it; its cancel listener puts alpha back to 1.
     */
    private ObjectAnimator breath;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_main_boost, container, false);
        // NewInstanceFactory builds a new view model each time the view is created; it is not kept
        // in the fragment's ViewModelStore.
        mViewModel = new ViewModelProvider.NewInstanceFactory().create(MainBoostVM.class);
        initViews(mRoot);
        // Runs after initViews, on every view creation.
        initPermissions();
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposeImmerse();
        // Frees the native ad held by the ad manager together with the view that may be showing
        // it.
        ADManager.getInstance().destroyTxNativeAD();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so observers are swapped and the network tick restarts each time
        // the screen comes back.
        initData();
        // The banner container starts GONE and turns VISIBLE only after an ad has loaded, so the
        // first ad comes from the clean animation and resume only refreshes an ad already on
        // screen.
        if (ObjectUtils.isNotEmpty(mFlBannerContainer) && mFlBannerContainer.getVisibility() == View.VISIBLE) {
            initNativeAD();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // pingDisposable is set in onSubscribe during getPingResult, which initData calls on
        // resume; disposing it stops the periodic network checks while the screen is hidden.
        if (!pingDisposable.isDisposed()) {
            pingDisposable.dispose();
        }
    }

    @Override
    public void initViews(View root) {

        mTvTitle = root.findViewById(R.id.tv_header_title);
        mRlContainer = root.findViewById(R.id.rl_fmb_container);
        mRlHeader = root.findViewById(R.id.rl_header);
        mRecyclerView = root.findViewById(R.id.rv_fmb);
        mTvTitle.setText(getResources().getString(R.string.app_name));
        mRlHeader.setBackgroundColor(ColorUtils.getColor(R.color.status_green));
        // Sets up a vertical, non-reversed list.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false));
        mAdapter = new BoostRvAdapter();
        // Only the launch button inside each row reports child clicks; the switch below handles
        // just that id.
        mAdapter.addChildClickViewIds(R.id.ib_irvb_launch);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.ib_irvb_launch:
                        GameEntity entity = (GameEntity)adapter.getData().get(position);
                        // Opens the launch screen for the tapped game by its uid.
                        GameLaunchActivity.actionStart(getActivity(),entity.uid);
                        // Simulates a tap on the status button, so launching a game also runs the
                        // debounced clean flow set up in initClicks.
                        mTvStatus.performClick();
                        umFunc("jiasuqidong", entity.name);
                        break;
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // initHeader, initSmallHeader and initBannerHeader assign the header fields, so these
        // calls must come before initClicks, which attaches listeners to those views.
        mAdapter.addHeaderView(initHeader(),0);
        mAdapter.addHeaderView(initSmallHeader(),2);
        // Index 1 is meant to put the banner between the main header at 0 and the game-count
        // header.
        mAdapter.addHeaderView(initBannerHeader(),1);
        initClicks();
    }

    private void initClicks() {
        // Widens the tappable area of the small add icon by 50dp.
        ClickUtils.expandClickArea(mIvAdd,SizeUtils.dp2px(50));
        //添加游戏
        ClickUtils.applySingleDebouncing(mIvAdd, GlobalConstants.DEBOUNCE, view -> AppListActivity.actionStart(getActivity()));
        //立即清理
        ClickUtils.applySingleDebouncing(mTvStatus, GlobalConstants.DEBOUNCE, view -> {
            // The status text picks the branch below: the error text plays a longer count.
            String statusTxt = mTvStatus.getText().toString();
            String ramText = mTvRam.getText().toString();
            int ramAvailable;
            try {
                // mTvRam holds the last percent that the RAM observer or the count animation
                // wrote; empty or non-numeric text counts as 0, so "abc" starts the animation from
                // 0.
                if (!TextUtils.isEmpty(ramText)) {
                    ramAvailable = Integer.valueOf(ramText);
                } else {
                    ramAvailable = 0;
                }
            } catch (NumberFormatException e) {
                ramAvailable = 0;
                Log.d(TAG, "initClicks: " + e.getLocalizedMessage());
            }
            // Stops the breathing effect the red RAM state started; cancelling brings the button
            // back to full alpha.
            cancelBreathAnim(mTvStatus);

            if (GlobalConstants.STATUS_ERROR.equals(statusTxt)) {
                // In the low-RAM state the number counts up from the current value to 80, for
                // example 35 to 80 over 2.5 seconds.
                textAnim(ramAvailable, 80);
            } else {
                // Passing false fades the rocket in from alpha 0 to 1; in the error state the RAM
                // observer has already made it visible.
                fadeAnim(false, mIvRocket, 500);
                // Same start and end value: the number stays put, but the 2.5-second run still
                // fires the start and end listeners that drive the status text, ad load and
                // rocket.
                textAnim(ramAvailable, ramAvailable);
            }
            // Called as soon as the animation starts, not when it ends.
            mViewModel.recordManualClean();
            umFunc("lijiyouhua", "lijiyouhua");

        });
        //网络图标
        ClickUtils.applySingleDebouncing(mIvNetBulb, GlobalConstants.DEBOUNCE, view -> {
            showNetDialog();
        });
        //硬盘清理
        ClickUtils.applySingleDebouncing(mIvDiskClean, GlobalConstants.DEBOUNCE, view -> {
            showDiskDialog();
        });

    }

    /**
     * The positive button opens the system internal storage settings; the negative button only
     * closes the dialog.
     */
    private void showDiskDialog() {
        new DoubleChoiceDialog.Builder()
                .setTitle(getResources().getString(R.string.disk_optimize_dialog_title))
                .setContent(getResources().getString(R.string.disk_optimize_dialog_content))
                .setPositiveText(getResources().getString(R.string.disk_optimize_dialog_positive))
                .setNegativeText(getResources().getString(R.string.cancel))
                .setListener(new DoubleChoiceDialog.ButtonClickListener() {
                    @Override
                    public void onClickPositive(DoubleChoiceDialog dialog) {
                        Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                        startActivity(intent);
                        dialog.dismiss();
                    }

                    @Override
                    public void onClickNegative(DoubleChoiceDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show(getActivity().getSupportFragmentManager(), "diskoptimizedialog");
    }

    /**
     * Has a single confirm button that only closes the dialog.
     */
    private void showNetDialog() {
        new SingleChoiceDialog.Builder()
                .setTitle(getResources().getString(R.string.net_optimize_dialog_title))
                .setContent(getResources().getString(R.string.net_optimize_dialog_content))
                .setPositiveEm(true)
                .setPositiveText(getResources().getString(R.string.confirm))
                .setListener(new SingleChoiceDialog.ButtonClickListener() {
                    @Override
                    public void onClickPositive(SingleChoiceDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show(getActivity().getSupportFragmentManager(), "netoptimizedialog");
    }

    /**
     * Animates a float from ramAvailable to ramAfter over 2500 ms with ease-in-out, writing the
     * whole-number part into the RAM text on each frame.
     */
    private void textAnim(int ramAvailable, int ramAfter) {
        ValueAnimator anim = new ValueAnimator();
        anim.setFloatValues(ramAvailable, ramAfter);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Sets the OK text first, but getAvailRamPercent below swaps the RAM observer and
                // may set the error text again if the fresh percent is still under 40.
                mTvStatus.setText(GlobalConstants.STATUS_OK);
                // Saves the time of this clean in shared preferences.
                SPManager.INSTANCE.setLastClearTime(System.currentTimeMillis());
                getAvailRamPercent();
                // The rocket fades out and rises before the ad request below.
                fadeOutAndTransY(mIvRocket);
                initNativeAD();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mTvStatus.setText(GlobalConstants.STATUS_EXEC);
                // The rocket drawable comes from Glide in initHeader; it starts only if the loaded
                // drawable is animatable.
                Drawable rocket = mIvRocket.getDrawable();
                if (rocket instanceof Animatable) {
                    ((Animatable) rocket).start();
                }
            }
        });
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                // The cast truncates, so an animated 57.8 shows as 57.
                mTvRam.setText(String.valueOf((int)value));
            }
        });
        anim.setDuration(2500);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
    }

    @Override
    protected void initData() {
        // Passing true fades alpha from 1 to 0 in 1 ms, hiding the rocket until the RAM observer
        // decides whether to show it.
        fadeAnim(true,mIvRocket,1);
        readGames();
        getAvailRamPercent();
        getAvailRomPercent();
        getPingResult();
    }

    /**
     * Both outcomes go on to the optional location request, so refusing phone-state or storage
     * access does not block the screen.
     */
    private void initPermissions() {
        PermissionUtils.permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        Log.d(TAG, "onGranted: " + permissionsGranted);
                        initOptionalPermissions();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        Log.d(TAG, "onDenied: " + permissionsDenied + " " + permissionsDeniedForever);
                        initOptionalPermissions();
                    }
                }).request();
    }

    /**
     * A refusal is stored in shared preferences, so location is asked for at most until the first
     * denial; BaseApp.initLifeCycle runs on all three paths, skipped, granted and denied.
     */
    private void initOptionalPermissions() {
        boolean denied = SPManager.INSTANCE.getLocationPermissionDenied();
        if (denied) {
            //用户拒绝了
            BaseApp.initLifeCycle();
            return;
        }
        PermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        Log.d(TAG, "onGranted: " + permissionsGranted);
                        BaseApp.initLifeCycle();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        Log.d(TAG, "onDenied: " + permissionsDenied + " " + permissionsDeniedForever);
                        SPManager.INSTANCE.setLocationPermissionDenied(true);
                        BaseApp.initLifeCycle();
                    }
                }).request();
    }

    private View initHeader() {
        // Inflates against the RecyclerView without attaching; the adapter adds the view as a
        // header.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.view_header_boost, mRecyclerView, false);
        mTvStatus = header.findViewById(R.id.tv_vhb_state);
        mTvRam = header.findViewById(R.id.tv_vhb_sys);
        mTvRamDesc = header.findViewById(R.id.tv_vhb_ram_desc);
        mTvNetwork = header.findViewById(R.id.tv_vhb_net_val);
        mTvNetworkDesc = header.findViewById(R.id.tv_vhb_net_desc);
        mTvNetUnit = header.findViewById(R.id.tv_vhb_net_unit);
        mIvNetBulb = header.findViewById(R.id.iv_vhb_net_bulb);
        mTvDisk = header.findViewById(R.id.tv_vhb_disk_val);
        mIvDiskNoti = header.findViewById(R.id.iv_vhb_disk_icon);
        mTvDiskDesc = header.findViewById(R.id.tv_vhb_disk_desc);
        mTvDiskUnit = header.findViewById(R.id.tv_vhb_disk_unit);
        mIvDiskClean = header.findViewById(R.id.iv_vhb_disk_clean);
        mIvNetIcon = header.findViewById(R.id.iv_vhb_net_icon);
        mIvNetNoti = header.findViewById(R.id.iv_vhb_net_noti);
        mRlHeaderBG = header.findViewById(R.id.rl_vhb_status);
        mIvRocket = header.findViewById(R.id.iv_vhb_rocket);
        // Glide loads the animated rocket with the application context; textAnim starts its
        // animation later.
        Glide.with(Utils.getApp()).load(R.drawable.anim_rocket).into(mIvRocket);
        return header;
    }

    private View initSmallHeader() {
        View smallHeader = LayoutInflater.from(getActivity()).inflate(R.layout.view_header_boost_1, mRecyclerView, false);
        mTvGameCnts = smallHeader.findViewById(R.id.tv_vhb_cnts);
        mIvAdd = smallHeader.findViewById(R.id.iv_vhb_add);
        return smallHeader;
    }

    private View initBannerHeader() {
        View bannerHeader = LayoutInflater.from(getActivity()).inflate(R.layout.view_header_banner, mRecyclerView, false);
        mRlBanner = bannerHeader.findViewById(R.id.fl_fl_banner);
        mFlBannerContainer = bannerHeader.findViewById(R.id.rl_banner_container);
        // Hidden until initNativeAD has a feed view to put in it.
        mFlBannerContainer.setVisibility(View.GONE);
        return bannerHeader;
    }

    private void readGames() {
        // One observer at a time: each resume replaces the previous one.
        LiveData<List<GameEntity>> games = mViewModel.readGames();
        games.removeObservers(this);
        games.observe(this, list -> {
            // A non-empty list replaces the adapter data; an empty one turns on the empty view
            // while the headers stay visible.
            if (list != null && list.size() > 0) {
                mAdapter.setNewInstance(list);
            } else {
                mAdapter.setHeaderWithEmptyEnable(true);
                mAdapter.setEmptyView(R.layout.empty_view);
            }
            mTvGameCnts.setText("本机游戏(" + list.size() + ")");
        });
    }

    private void getAvailRamPercent() {
        // Removes this fragment's earlier observer on this LiveData before adding a new one, so
        // repeated resumes and clean runs do not stack callbacks.
        LiveData<Integer> ram = mViewModel.getAvailableRAMPercent();
        ram.removeObservers(this);
        ram.observe(this, new Observer<Integer>() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onChanged(Integer percent) {
                Log.d(TAG, "onChanged: " + percent);
                // The threshold is 40: 39 gives the red state with a breathing status button and a
                // visible rocket, 40 gives the green state with the rocket hidden.
                if (percent < 40) {
                    mRlHeader.setBackgroundResource(R.color.status_red);
                    mRlHeaderBG.setBackgroundResource(R.mipmap.bg_boost_red);
                    //内容
                    mTvRamDesc.setText(GlobalConstants.RAM_BAD);
                    //btn
                    mTvStatus.setText(GlobalConstants.STATUS_ERROR);
                    fadeAnim(false, mIvRocket, 1);
                    breathAnim(mTvStatus);
                    // ImmersionBar sets the status bar colour to match the red header.
                    ImmersionBar.with(MainBoostFragment.this)
                            .statusBarColor(R.color.status_red)
                            .init();
                    mRlContainer.setBackgroundColor(ColorUtils.getColor(R.color.status_red));

                } else {
                    mRlHeader.setBackgroundResource(R.color.status_green);
                    mRlHeaderBG.setBackgroundResource(R.mipmap.bg_boost_green);
                    //内容
                    mTvRamDesc.setText(GlobalConstants.RAM_GOOD);
                    //btn
                    mTvStatus.setText(GlobalConstants.STATUS_OK);
                    fadeAnim(true, mIvRocket, 1);
                    ImmersionBar.with(MainBoostFragment.this)
                            .statusBarColor(R.color.status_green)
                            .init();
                    mRlContainer.setBackgroundColor(ColorUtils.getColor(R.color.status_green));
                }
                // The clean click later parses this text back into the animation's starting value.
                mTvRam.setText(String.valueOf(percent));
            }
        });
    }

    /**
     * Same remove-then-observe pattern as the RAM observer.
     */
    private void getAvailRomPercent() {
        LiveData<Integer> rom = mViewModel.getAvailROMPercent();
        rom.removeObservers(this);
        rom.observe(this,percent -> {
            // Under 15 percent (for example 14) turns the disk readout red and shows the clean
            // icon that opens the storage dialog; 15 and above is green with the icon hidden.
            if (percent < 15) {
                mTvDisk.setTextColor(ColorUtils.getColor(R.color.status_red));
                mTvDiskDesc.setTextColor(ColorUtils.getColor(R.color.status_red));
                mTvDiskUnit.setTextColor(ColorUtils.getColor(R.color.status_red));
                mIvDiskNoti.setImageResource(R.mipmap.ic_noti_red);
                mIvDiskClean.setVisibility(View.VISIBLE);
            } else {
                mTvDisk.setTextColor(ColorUtils.getColor(R.color.status_green));
                mTvDiskDesc.setTextColor(ColorUtils.getColor(R.color.status_green));
                mTvDiskUnit.setTextColor(ColorUtils.getColor(R.color.status_green));
                mIvDiskNoti.setImageResource(R.mipmap.ic_ok_green);
                mIvDiskClean.setVisibility(View.GONE);
            }
            mTvDisk.setText(String.valueOf(percent));
        });
    }

    /**
     * Handle to the interval from getPingResult, disposed in onPause.
     */
    private Disposable pingDisposable;

    private void getPingResult() {
        // Observable.interval waits one full period before its first tick and runs on RxJava's
        // computation scheduler by default; each tick starts one check.
        Observable.interval(GlobalConstants.DELAY_5000, TimeUnit.MILLISECONDS)
                .subscribe(new io.reactivex.rxjava3.core.Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        pingDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        ping();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError: " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Checks the network asynchronously; when it is offline the readout turns red with fixed text
     * and the bulb icon appears, which opens the network dialog, and the ping observer is not
     * touched.
     */
    private void ping() {
        NetworkUtils.isAvailableAsync(new Utils.Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                if (!aBoolean) {
                    mTvNetwork.setText("50");
                    mTvNetwork.setTextColor(ColorUtils.getColor(R.color.status_red));
                    mTvNetUnit.setTextColor(ColorUtils.getColor(R.color.status_red));
                    mTvNetworkDesc.setText(GlobalConstants.NET_UNAVAILABLE);
                    mIvNetNoti.setImageResource(R.mipmap.ic_noti_red);
                    mIvNetIcon.setImageResource(R.drawable.anim_red_net);
                    mIvNetBulb.setVisibility(View.VISIBLE);
                    netAnim(mIvNetIcon);
                    return;
                }
                // One observer at a time: each tick replaces the previous tick's.
                mViewModel.getPingResult().removeObservers(MainBoostFragment.this);
                mViewModel.getPingResult().observe(MainBoostFragment.this, result -> {
                    // The measured time is truncated to an int before it is compared.
                    int avg = (int) result.getTimeTaken();
                    // Up to 50 counts as good and 51 to 200 as medium, both in green; anything
                    // over 200, such as 250, is bad and shows red with the bulb.
                    if (avg <= 50) {
                        mTvNetworkDesc.setText(GlobalConstants.NET_GOOD);
                        mTvNetwork.setTextColor(ColorUtils.getColor(R.color.status_green));
                        mTvNetUnit.setTextColor(ColorUtils.getColor(R.color.status_green));
                        mIvNetNoti.setImageResource(R.mipmap.ic_ok_green);
                        mIvNetIcon.setImageResource(R.drawable.anim_green_net);
                        mIvNetBulb.setVisibility(View.GONE);
                        // Each branch sets a new drawable first, so netAnim starts the freshly set
                        // image.
                        netAnim(mIvNetIcon);
                    } else if (avg > 50 && avg <= 200) {
                        mTvNetworkDesc.setText(GlobalConstants.NET_MEDIUM);
                        mTvNetwork.setTextColor(ColorUtils.getColor(R.color.status_green));
                        mTvNetUnit.setTextColor(ColorUtils.getColor(R.color.status_green));
                        mIvNetNoti.setImageResource(R.mipmap.ic_ok_green);
                        mIvNetIcon.setImageResource(R.drawable.anim_green_net);
                        mIvNetBulb.setVisibility(View.GONE);
                        netAnim(mIvNetIcon);
                    } else {
                        mTvNetworkDesc.setText(GlobalConstants.NET_BAD);
                        mTvNetwork.setTextColor(ColorUtils.getColor(R.color.status_red));
                        mTvNetUnit.setTextColor(ColorUtils.getColor(R.color.status_red));
                        mIvNetNoti.setImageResource(R.mipmap.ic_noti_red);
                        mIvNetIcon.setImageResource(R.drawable.anim_red_net);
                        mIvNetBulb.setVisibility(View.VISIBLE);
                        netAnim(mIvNetIcon);
                    }
                    mTvNetwork.setText(String.valueOf((int) result.getTimeTaken()));

                });

            }
        });
    }

    /**
     * Once a CompositeDisposable is disposed it stays disposed, and anything added to it later is
     * disposed at once.
     */
    private CompositeDisposable mImmersionDisposable = new CompositeDisposable();

    private void disposeImmerse() {
        if (mImmersionDisposable != null && !mImmersionDisposable.isDisposed()) {
            mImmersionDisposable.dispose();
        }
    }

    /**
     * Called from onResume and from the end of the clean animation, which can run after the
     * fragment is detached; isAdded stops the load in that case.
     */
    private void initNativeAD() {
        if (!isAdded()) {
            return;
        }
        //广告开关
        boolean enableAD = KGSManager.Companion.getKGStatus(
                KGSManager.Companion.getCLEAN(), Utils.getApp());
        Log.d(TAG, "initNativeAD: banner广告开关: " + enableAD);
        if (!enableAD) return;
        //请求广告
        ADManager.getInstance().requestKSFeedAd(ADConstants.KS_NATIVE_ID, 0, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.d(TAG, "onError: 快手广告失败: " + i + " " + s);
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> list) {
                // A null or empty result leaves the banner as it was.
                if (list == null || list.size() == 0) {
                    return;
                }
                Log.d(TAG, "onFeedAdLoad: 快手广告成功: " + list);
                // Only the first ad in the list is used.
                KsFeedAd ksFeedAd = list.get(0);
                if (ksFeedAd != null) {
                    ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            Log.d(TAG, "onAdClicked: 点击了快手aa");
                        }

                        @Override
                        public void onAdShow() {
                            Log.d(TAG, "onAdShow: ");
                        }

                        @Override
                        public void onDislikeClicked() {
                            Log.d(TAG, "onDislikeClicked: ");
                            // Dismissing the ad empties and hides the container, so later resumes
                            // stop reloading it until a clean run loads a new one.
                            mFlBannerContainer.removeAllViews();
                            mFlBannerContainer.setVisibility(View.GONE);
                        }
                    });
                    View kwView = ksFeedAd.getFeedView(getContext());
                    // Clearing first means a reload replaces the earlier ad view instead of
                    // stacking below it.
                    mFlBannerContainer.removeAllViews();
                    mFlBannerContainer.addView(kwView);
                    mFlBannerContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Over 1000 ms the alpha goes from 1 to 0 and the view moves from its current translationY to
     * -10dp. At the end it jumps to +10dp in 1 ms, so the next run travels from +10dp to -10dp, a
     * 20dp rise.
     */
    private void fadeOutAndTransY(View view) {
        int translationY = SizeUtils.dp2px(10);
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), -translationY);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(1000);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ObjectAnimator translateAnim = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), translationY);
                translateAnim.setDuration(1);
                translateAnim.start();
            }
        });
        set.playTogether(fadeAnim, translateAnim);
        set.start();
    }

    private void fadeAnim(boolean display, View view, long duration) {
        // display true animates alpha from 1 to 0 (hide) and false from 0 to 1 (show); a 1 ms
        // duration acts as an instant switch.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", display ? 1 : 0, display ? 0 : 1);
        anim.setDuration(duration);
        anim.start();
    }

    private void netAnim(ImageView imageView) {
        // Starts frame or vector animations only; other drawables are left as they are.
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    private void breathAnim(View view) {
        Log.d(TAG, "breathAnim: ");
        // Cancelling the earlier animator first keeps at most one breathing loop on the button.
        if (breath != null) {
            breath.cancel();
        }
        // Alpha swings from 1 to 0.5 and back, 700 ms each way, with no end until cancelled.
        breath  = ObjectAnimator.ofFloat(view, "alpha", 1, 0.5f);
        breath.setDuration(700);
        breath.setRepeatCount(Animation.INFINITE);
        breath.setRepeatMode(Animation.REVERSE);
        breath.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                Log.d(TAG, "onAnimationCancel: ");
                super.onAnimationCancel(animation);
                // Restores full opacity so a cancel mid-pulse does not leave the button half
                // faded.
                view.setAlpha(1f);
            }
        });
        breath.start();
    }

    private void cancelBreathAnim(View view) {
        Log.d(TAG, "cancelBreathAnim: " + (breath == null));
        // The field keeps the cancelled animator, and breathAnim cancels it again before making a
        // new one.
        if (breath != null) {
            breath.cancel();
        }
    }

    /**
     * Sends a one-entry map of key to value to the analytics helper, for example the launch key
     * with the game's name.
     */
    private void umFunc(String key, String value) {
        Map<String,String> map = new HashMap<>();
        map.put(key,value);
        UMUtils.getInstance(Utils.getApp()).funcNum(map);
    }

}
