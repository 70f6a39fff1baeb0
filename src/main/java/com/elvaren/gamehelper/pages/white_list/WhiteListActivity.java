/*
 * Lists the saved white-list entries in a RecyclerView under a header that shows their count and
 * an add button. The add button opens WhiteListSelectActivity. Views and the adapter are set up
 * once in onCreate. Each onResume asks the view model to re-read the database, so entries added on
 * the select page appear on return. The view model is built with NewInstanceFactory, so it is a
 * plain new instance per onCreate and not kept across configuration changes.
 */
package com.elvaren.gamehelper.pages.white_list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.base.BaseActivity;
import com.elvaren.gamehelper.constants.GlobalConstants;
import com.elvaren.gamehelper.pages.white_list.adapter.WhiteListRvAdapter;
import com.elvaren.gamehelper.pages.white_list_select.WhiteListSelectActivity;
import com.gyf.immersionbar.ImmersionBar;

/**
 * @desc : 白名单列表
 */


public class WhiteListActivity extends BaseActivity {

    private static final String TAG = "WhiteListActivity";

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, WhiteListActivity.class);
        context.startActivity(intent);
    }

    private ImageView mIvBack;
    private TextView mTvTitle;

    private RecyclerView mRecyclerView;

    private WhiteListVM mViewModel;

    private WhiteListRvAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImmersionBar.with(this)
                .statusBarColor(R.color.activity_bg)
                .statusBarDarkFont(true)
                .init();

        // Runs on every resume and starts a fresh database read each time. initData has already
        // run in onCreate, so the adapter and header views exist when results arrive.
        subscribeData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_white_list;
    }

    @Override
    protected void initViews() {
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_header_title);

        mRecyclerView = findViewById(R.id.rv_awl);

        initClicks();
    }

    private void initClicks() {
        ClickUtils.applySingleDebouncing(mIvBack, GlobalConstants.DEBOUNCE, view -> finish());
        ClickUtils.expandClickArea(mIvBack, SizeUtils.dp2px(15f));
    }

    @Override
    protected void initData() {
        mViewModel = new ViewModelProvider.NewInstanceFactory().create(WhiteListVM.class);

        mTvTitle.setText("白名单列表");

        mAdapter = new WhiteListRvAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        // The header must be added here, before the first subscribeData, because the observer
        // writes the count into mTvGameCnts.
        mAdapter.addHeaderView(initSmallHeader());

        mIvBack.setVisibility(View.VISIBLE);
    }

    private void subscribeData() {
        mViewModel.getWhiteList().observe(this, data -> {
            // setNewInstance replaces the whole list. The header text shows its size, for example
            // "已添加白名单(3)" for three entries.
            mAdapter.setNewInstance(data);
            mTvGameCnts.setText("已添加白名单(" + data.size() + ")");
        });
    }

    private TextView mTvGameCnts;
    private ImageView mIvAdd;
    private View initSmallHeader() {
        // Inflating against the RecyclerView with attachToRoot false gives the header the list's
        // layout params without adding it twice, since addHeaderView attaches it.
        View view = LayoutInflater.from(this).inflate(R.layout.view_header_boost_1, mRecyclerView, false);

        mTvGameCnts = view.findViewById(R.id.tv_vhb_cnts);
        mIvAdd = view.findViewById(R.id.iv_vhb_add);

        // The dash stays until the first database read delivers a list.
        mTvGameCnts.setText("已添加白名单(-)");

        // The touch area is widened by 50dp on each side to make the small add icon easier to hit.
        ClickUtils.expandClickArea(mIvAdd, SizeUtils.dp2px(50f));
        ClickUtils.applySingleDebouncing(mIvAdd, GlobalConstants.DEBOUNCE, view1 -> {
            WhiteListSelectActivity.actionStart(this);
        });

        return view;
    }

}
