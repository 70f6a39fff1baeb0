/*
 * Shows the device's apps in a four-column grid, lets the user tap to toggle apps, and on confirm
 * saves the toggled apps to the white list. onCreate runs initViews, which finds views and wires
 * the clicks, and then initData, which builds the view model and adapter and subscribes to the app
 * list. A tap flips the tapped GameBO's selected flag and adds or removes that same object in the
 * view model's pending list, keeping the two in step. Confirm reads the pending list, passes it to
 * the view model for saving, sends an analytics event and closes the screen. The status bar is
 * styled on each resume and light mode is switched off on pause.
 */
package com.elvaren.gamehelper.pages.white_list_select;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.base.BaseActivity;
import com.elvaren.gamehelper.constants.GlobalConstants;
import com.elvaren.gamehelper.orm.bo.GameBO;
import com.elvaren.gamehelper.pages.white_list_select.adapter.WhiteListSelectRvAdapter;
import com.elvaren.gamehelper.utils.youmeng.UMUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhiteListSelectActivity extends BaseActivity {
    private static final String TAG = "WhiteListSelectActivity";

    /**
     * Starts the screen with a plain explicit Intent. Nothing is passed in, because the screen
     * loads all its data itself.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, WhiteListSelectActivity.class);
        context.startActivity(intent);
    }

    private ImageView mIvBack;
    private RecyclerView mRecyclerView;
    private TextView mBtnConfirm;
    private ProgressBar mProgressBar;

    private WhiteListSelectVM mViewModel;
    private WhiteListSelectRvAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews must run first, because initData uses mProgressBar and mRecyclerView, which
        // are assigned there.
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, because onPause switches status-bar light mode off again.
        ImmersionBar.with(this)
                .statusBarColor(R.color.activity_bg)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BarUtils.setStatusBarLightMode(this, false);
    }

    @Override
    protected void initViews() {
        mIvBack = findViewById(R.id.iv_back);

        mProgressBar = findViewById(R.id.pb_apl);
        mBtnConfirm = findViewById(R.id.btn_awls_add);
        mRecyclerView = findViewById(R.id.rv_awls);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mProgressBar = findViewById(R.id.pb_apl);

        mIvBack.setVisibility(View.VISIBLE);

        initClicks();
    }

    private void initClicks() {
        // Debounced so that taps arriving within GlobalConstants.DEBOUNCE of each other run
        // addGames only once.
        ClickUtils.applySingleDebouncing(mBtnConfirm, GlobalConstants.DEBOUNCE, v -> {
            addGames();
        });

        // Grows the back arrow's touch area by 20dp on each side, without changing how it is
        // drawn.
        ClickUtils.expandClickArea(mIvBack, SizeUtils.dp2px(20));
        ClickUtils.applySingleDebouncing(mIvBack, GlobalConstants.DEBOUNCE, v -> finish());
    }

    @Override
    protected void initData() {
        // Built directly by the factory, so each onCreate gets a new view model instance.
        mViewModel = new ViewModelProvider.NewInstanceFactory().create(WhiteListSelectVM.class);

        // The spinner stays visible until subscribeData receives the first app list.
        mProgressBar.setVisibility(View.VISIBLE);
        mAdapter = new WhiteListSelectRvAdapter();

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The adapter only ever holds GameBO items, so this cast holds. The flag is
                // flipped on the same object that sits in the pending list.
                GameBO gameBO = (GameBO) adapter.getData().get(position);
                if (gameBO.isSelected()) {
                    gameBO.setSelected(false);
                    mViewModel.removeItem(gameBO);
                } else {
                    gameBO.setSelected(true);
                    mViewModel.addItem(gameBO);
                }
                // Rebinds only the tapped cell, so convert redraws its tint and check mark from
                // the new flag.
                adapter.notifyItemChanged(position);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        subscribeData();
    }

    private void subscribeData() {
        // The observer follows this activity's lifecycle. Each list that arrives hides the spinner
        // and replaces the grid's data.
        mViewModel.readAllApps().observe(this, apps -> {
            mProgressBar.setVisibility(View.GONE);
            mAdapter.setNewInstance(apps);
        });
    }

    private void addGames() {
        // The pending list is read once: it is saved, reported and the screen finishes. If no app
        // was ever toggled, the LiveData holds no value and the screen stays open. If apps were
        // toggled on and back off, the list is empty and nothing is written.
        List<GameBO> list = mViewModel.getTempAddList().getValue();
        if (list == null) return;
        Log.d(TAG, "getTempAddList: " + list);
        mViewModel.addWhiteListToDB(list);
        // The whole pending list is reported as one string value under a single event key.
        umFunc("tianjiabaimingdan", list.toString());
        finish();
    }

    /**
     * Wraps one key and value in a map, because UMUtils.funcNum takes a map.
     */
    private void umFunc(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        UMUtils.getInstance(Utils.getApp()).funcNum(map);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_white_list_select;
    }
}
