/*
 * A settings screen built from seven rows that share one item layout, each with an icon, title,
 * arrow and switch found by the same ids. initViews binds those parts and attaches debounced click
 * handlers. initData fills in the icons and titles, hides arrows or switches per row, and wires
 * three switches to SPManager. Every onResume re-reads SPManager into the switches, after first
 * forcing the do-not-disturb flag off when either the notification listener or usage-stats access
 * is missing. Each user action is also reported through umFunc.
 */
package com.elvaren.gamehelper.pages.main_user;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.base.BaseFragment;
import com.elvaren.gamehelper.constants.GlobalConstants;
import com.elvaren.gamehelper.event.DoNotDisturbEvent;
import com.elvaren.gamehelper.pages.web.WebActivity;
import com.elvaren.gamehelper.pages.white_list.WhiteListActivity;
import com.elvaren.gamehelper.service.NotiService;
import com.elvaren.gamehelper.sp.SPManager;
import com.elvaren.gamehelper.utils.youmeng.UMUtils;
import com.elvaren.gamehelper.widgets.dialog.DisturbPermissionDialog;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MainUserFragment extends BaseFragment {
    private static final String TAG = "MainUserFragment";
    private View mRoot;
    private TextView mTvTitle;
    private TextView mTvAppVersion;
    private TextView mTvAgreement;
    private TextView mTvPolicy;

    private RelativeLayout mRlGame;
    private RelativeLayout mRlRocket;
    private RelativeLayout mRlPhone;
    private RelativeLayout mRlShield;
    private RelativeLayout mRlFeedback;
    private RelativeLayout mRlAppraise;
    private RelativeLayout mRlAbout;

    private ImageView mIvGame;
    private ImageView mIvRocket;
    private ImageView mIvPhone;
    private ImageView mIvShield;
    private ImageView mIvFeedback;
    private ImageView mIvAppraise;
    private ImageView mIvAbout;

    private TextView mTvGame;
    private TextView mTvRocket;
    private TextView mTvPhone;
    private TextView mTvShield;
    private TextView mTvFeedback;
    private TextView mTvAppraise;
    private TextView mTvAbout;

    private ImageView mIvArrowGame;
    private ImageView mIvArrowRocket;
    private ImageView mIvArrowPhone;
    private ImageView mIvArrowShield;
    private ImageView mIvArrowFeedback;
    private ImageView mIvArrowPraise;
    private ImageView mIvArrowAbout;

    /**
     * Only the game, rocket and phone switches stay visible and get listeners; initData sets the
     * other four to GONE.
     */
    private SwitchCompat mSwGame;
    private SwitchCompat mSwRocket;
    private SwitchCompat mSwPhone;
    private SwitchCompat mSwShield;
    private SwitchCompat mSwFeedback;
    private SwitchCompat mSwAppraise;
    private SwitchCompat mSwAbout;

    /**
     * Only the phone and praise bottom dividers are looked up, and initData hides both.
     */
    private ImageView mIvDividerPhone;
    private ImageView mIvDividerPraise;
    private ImageView mIvDividerFeed;

    public static MainUserFragment newInstance() {
        Bundle args = new Bundle();
        MainUserFragment fragment = new MainUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_main_user, container, false);
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        ImmersionBar.with(this).statusBarColor(R.color.activity_bg).statusBarDarkFont(true).init();
        // initSwitch runs on resume rather than in initData, so the switches follow settings and
        // permissions that changed while the screen was hidden, such as access granted after the
        // permission dialog.
        initSwitch();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initViews(View root) {
        mTvTitle = root.findViewById(R.id.tv_header_title);
        mTvAppVersion = root.findViewById(R.id.tv_fmu_version);
        mTvAgreement = root.findViewById(R.id.tv_fmu_agreement);
        mTvPolicy = root.findViewById(R.id.tv_fmu_policy);

        mRlGame = root.findViewById(R.id.siv_game);
        mRlRocket = root.findViewById(R.id.siv_rocket);
        mRlPhone = root.findViewById(R.id.siv_phone);
        mRlShield = root.findViewById(R.id.siv_shield);
        mRlFeedback = root.findViewById(R.id.siv_feedback);
        mRlAppraise = root.findViewById(R.id.siv_praise);
        mRlAbout = root.findViewById(R.id.siv_about);

        // The same ids repeat in every row, so each lookup is scoped to its own row rather than to
        // root.
        mIvGame = mRlGame.findViewById(R.id.iv_vsit_icon);
        mIvRocket = mRlRocket.findViewById(R.id.iv_vsit_icon);
        mIvPhone = mRlPhone.findViewById(R.id.iv_vsit_icon);
        mIvShield = mRlShield.findViewById(R.id.iv_vsit_icon);
        mIvFeedback = mRlFeedback.findViewById(R.id.iv_vsit_icon);
        mIvAppraise = mRlAppraise.findViewById(R.id.iv_vsit_icon);
        mIvAbout = mRlAbout.findViewById(R.id.iv_vsit_icon);

        mTvGame = mRlGame.findViewById(R.id.tv_vsit_title);
        mTvRocket = mRlRocket.findViewById(R.id.tv_vsit_title);
        mTvPhone = mRlPhone.findViewById(R.id.tv_vsit_title);
        mTvShield = mRlShield.findViewById(R.id.tv_vsit_title);
        mTvFeedback = mRlFeedback.findViewById(R.id.tv_vsit_title);
        mTvAppraise = mRlAppraise.findViewById(R.id.tv_vsit_title);
        mTvAbout = mRlAbout.findViewById(R.id.tv_vsit_title);

        mIvArrowGame = mRlGame.findViewById(R.id.iv_vsit_arrow);
        mIvArrowRocket = mRlRocket.findViewById(R.id.iv_vsit_arrow);
        mIvArrowPhone = mRlPhone.findViewById(R.id.iv_vsit_arrow);
        mIvArrowShield = mRlShield.findViewById(R.id.iv_vsit_arrow);
        mIvArrowFeedback = mRlFeedback.findViewById(R.id.iv_vsit_arrow);
        mIvArrowPraise = mRlAppraise.findViewById(R.id.iv_vsit_arrow);
        mIvArrowAbout = mRlAbout.findViewById(R.id.iv_vsit_arrow);

        mSwGame = mRlGame.findViewById(R.id.switch_vsit);
        mSwRocket = mRlRocket.findViewById(R.id.switch_vsit);
        mSwPhone = mRlPhone.findViewById(R.id.switch_vsit);
        mSwShield = mRlShield.findViewById(R.id.switch_vsit);
        mSwFeedback = mRlFeedback.findViewById(R.id.switch_vsit);
        mSwAppraise = mRlAppraise.findViewById(R.id.switch_vsit);
        mSwAbout = mRlAbout.findViewById(R.id.switch_vsit);

        mIvDividerPhone = mRlPhone.findViewById(R.id.iv_divider_bottom_vsit);
        mIvDividerPraise = mRlAppraise.findViewById(R.id.iv_divider_bottom_vsit);

        // Runs during onCreateView, so the click handlers are attached once per created view,
        // before initData.
        initClicks();
    }

    private void initClicks() {
        // applySingleDebouncing with GlobalConstants.DEBOUNCE makes repeated taps on one view
        // within that window open only one WebActivity.
        ClickUtils.applySingleDebouncing(mRlFeedback, GlobalConstants.DEBOUNCE, view -> {
            WebActivity.actionStart(getActivity(), "https://support.qq.com/products/PRODUCT_ID", "建议反馈");
            umFunc("jianyifankui", "dianji");
        });

        // This row only shows the not_opened toast. initData also hides the row, so this handler
        // is reachable only if that visibility changes.
        ClickUtils.applySingleDebouncing(mRlAppraise, GlobalConstants.DEBOUNCE, view -> {
            ToastUtils.showShort(getResources().getString(R.string.not_opened));
            umFunc("geigehaoping", "dianji");
        });

        ClickUtils.applySingleDebouncing(mRlAbout, GlobalConstants.DEBOUNCE, view -> {
            WebActivity.actionStart(getActivity(), "https://www.kancloud.cn/docs_author/about_gamehelpr/2114241", "关于我们");
            umFunc("guanyuwomen", "dianji");
        });

        ClickUtils.applySingleDebouncing(mTvAgreement, GlobalConstants.DEBOUNCE, view -> {
            WebActivity.actionStart(getActivity(), "http://legal.example/用户协议-31", "服务协议");
            umFunc("fuwuxieyi", "dianji");
        });

        ClickUtils.applySingleDebouncing(mTvPolicy, GlobalConstants.DEBOUNCE, view -> {
            WebActivity.actionStart(getActivity(), "http://legal.example/隐私声明-31", "隐私政策");
            umFunc("yinsizhengce", "dianji");
        });
    }

    /**
     * Wraps one key/value pair in a new map for UMUtils.funcNum. For example, turning the game
     * switch on sends {zidongjiangeyouhua=true}.
     */
    private void umFunc(String name, String attribute) {
        Map<String, String> map = new HashMap<>();
        map.put(name, attribute);
        UMUtils.getInstance(Utils.getApp()).funcNum(map);
    }

    @Override
    protected void initData() {
        mTvTitle.setText("我的");
        // Prefixes the version name with v, so a version name of 1.2.0 shows as v1.2.0.
        mTvAppVersion.setText("v" + AppUtils.getAppVersionName());
        mIvDividerPhone.setVisibility(View.INVISIBLE);
        mIvDividerPraise.setVisibility(View.INVISIBLE);

        mIvGame.setImageResource(R.mipmap.ic_setting_game);
        mIvRocket.setImageResource(R.mipmap.ic_setting_rocket);
        mIvPhone.setImageResource(R.mipmap.ic_setting_phone);
        mIvShield.setImageResource(R.mipmap.ic_setting_shield);
        mIvFeedback.setImageResource(R.mipmap.ic_setting_feedback);
        mIvAppraise.setImageResource(R.mipmap.ic_setting_praise);
        mIvAbout.setImageResource(R.mipmap.ic_setting_about);

        mTvGame.setText("自动间隔优化");
        mTvRocket.setText("游戏启动自动优化");
        mTvPhone.setText("游戏免打扰");
        mTvShield.setText("白名单管理");
        mTvFeedback.setText("建议反馈");
        mTvAppraise.setText("给个好评");
        mTvAbout.setText("关于我们");

        // The first three rows act through their switches, so their arrows are hidden but keep
        // their space. The last four rows navigate, so their switches are removed entirely with
        // GONE.
        mIvArrowGame.setVisibility(View.INVISIBLE);
        mIvArrowRocket.setVisibility(View.INVISIBLE);
        mIvArrowPhone.setVisibility(View.INVISIBLE);

        mSwShield.setVisibility(View.GONE);
        mSwFeedback.setVisibility(View.GONE);
        mSwAppraise.setVisibility(View.GONE);
        mSwAbout.setVisibility(View.GONE);

        // CompoundButton calls this listener only when the checked state actually changes. So the
        // setChecked calls in initSwitch trigger it whenever a stored value differs from what the
        // switch shows, which writes the same value back and repeats the umFunc report.
        mSwGame.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Log.d(TAG, "onCheckedChanged: " + isChecked);
            SPManager.INSTANCE.setAutoOptimize(isChecked);
            umFunc("zidongjiangeyouhua", String.valueOf(isChecked));
        });
        mSwRocket.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Log.d(TAG, "initData: " + isChecked);
            SPManager.INSTANCE.setLaunchOptimize(isChecked);
            umFunc("qidongzidongyouhua", String.valueOf(isChecked));
        });
        // Both branches store the new value. Turning the switch on also opens the permission
        // dialog when either check fails, and the flag stays true until the next initSwitch clears
        // it.
        mSwPhone.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Log.d(TAG, "initData: " + isChecked);
            if (!isChecked) {
                SPManager.INSTANCE.setDoNotDisturb(isChecked);
            } else {
                SPManager.INSTANCE.setDoNotDisturb(isChecked);
                if (!NotiService.isNotificationListenerEnabled(Utils.getApp())
                        || !isStatAccessPermissionSet(Utils.getApp())) {
                    showNotiPermissionDialog();
                }
            }
            // Posted for both states, so EventBus subscribers learn of the change at once rather
            // than on their next read of SPManager.
            EventBus.getDefault().post(DoNotDisturbEvent.newInstance(isChecked));
            umFunc("miandarao", String.valueOf(isChecked));
        });
        // This is a plain listener, without the debouncing the rows in initClicks use.
        mRlShield.setOnClickListener(view -> {
            WhiteListActivity.actionStart(getActivity());
        });

        //取消好评
        mRlAppraise.setVisibility(View.GONE);
    }

    /**
     * Clearing the flag before it is read means the phone switch never shows as on unless both
     * permission checks pass. Because of the listener behaviour, that reset path never opens the
     * permission dialog.
     */
    private void initSwitch() {
        if (!NotiService.isNotificationListenerEnabled(Utils.getApp())
                || !isStatAccessPermissionSet(Utils.getApp())) {
            SPManager.INSTANCE.setDoNotDisturb(false);
        }
        boolean autoOptimize = SPManager.INSTANCE.getAutoOptimize();
        boolean launchOptimize = SPManager.INSTANCE.getLaunchOptimize();
        boolean doNotDisturb = SPManager.INSTANCE.getDoNotDisturb();
        mSwGame.setChecked(autoOptimize);
        mSwRocket.setChecked(launchOptimize);
        mSwPhone.setChecked(doNotDisturb);
    }

    /**
     * Opens the store page for this app's own package through a market details URI. On devices
     * that RomUtils identifies as that vendor, the intent is pinned to the vendor's store package.
     * FLAG_ACTIVITY_NEW_TASK allows the call from a non-activity context.
     */
    public static void navToMarketRate(Context context) {
        String marketPackage = "com.xiaomi.market";
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (RomUtils.isXiaomi()) {
            intent.setPackage(marketPackage);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showNotiPermissionDialog() {
        // The dialog is shown through the hosting activity's fragment manager under a fixed tag.
        DisturbPermissionDialog dialog = DisturbPermissionDialog.newInstance();
        dialog.show(getActivity().getSupportFragmentManager(), "disturbdialog");
    }

    //检查应用使用数据读取权限
    private boolean isStatAccessPermissionSet(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Checks the usage-stats op for this app's own uid. Only MODE_ALLOWED counts as granted,
        // so MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all return false.
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
