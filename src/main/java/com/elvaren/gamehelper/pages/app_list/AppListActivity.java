/*
 * Shows the device's user-installed apps in a four-column grid so the user can pick several and
 * save them as games. On creation the views are bound first, then a view model is built and its
 * scan result is observed, and the progress bar is hidden once the list arrives. Tapping a cell
 * flips its selected flag, adds it to or removes it from the view model's pending list, and
 * redraws that cell. The add button hands the pending list to the view model for storage, reports
 * it to analytics and closes the screen.
 */
package com.elvaren.gamehelper.pages.app_list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.base.BaseActivity;
import com.elvaren.gamehelper.constants.GlobalConstants;
import com.elvaren.gamehelper.orm.bo.GameBO;
import com.elvaren.gamehelper.pages.app_list.adapter.AppListRvAdapter;
import com.elvaren.gamehelper.utils.youmeng.UMUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppListActivity extends BaseActivity {
    private static final String TAG = "AppListActivity";
    private RecyclerView mRecyclerView;
    private ImageView mIvBack;
    private TextView mBtnAdd;
    private TextView mTvTitle;
    private ProgressBar mProgressBar;

    private AppListRvAdapter mAdapter;
    private AppListVM mViewModel;

    /**
     * Starts this screen from any context with no extras, so it needs nothing from its caller.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, AppListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be bound before initData runs, because initData writes to the title and
        // progress bar and gives results to the adapter.
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Status bar styling is reapplied on each resume, so coming back from another screen
        // restores the light bar with dark icons.
        ImmersionBar.with(this)
                .statusBarColor(R.color.activity_bg)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void initViews() {
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_header_title);
        mBtnAdd = findViewById(R.id.btn_aal_add);
        mRecyclerView = findViewById(R.id.rv_aal);
        mProgressBar = findViewById(R.id.pb_apl);

        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter = new AppListRvAdapter();
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The adapter holds the list the scan delivered, so the flag set here is on the
                // same object the pending list holds; a second tap finds it selected and takes it
                // back out.
                List<GameBO> data = (List<GameBO>) adapter.getData();
                GameBO item = data.get(position);
                if (item.isSelected()) {
                    item.setSelected(false);
                    mViewModel.removeGame(item);
                } else {
                    item.setSelected(true);
                    mViewModel.addGameToTemp(item);
                }

                // Only the tapped cell is rebound, so its background and check mark follow the new
                // flag.
                adapter.notifyItemChanged(position);
            }
        });
        mRecyclerView.setAdapter(mAdapter);


        mIvBack.setVisibility(View.VISIBLE);

        initClicks();
    }

    private void initClicks() {
        // Both buttons ignore repeat taps within the shared debounce interval, so a quick double
        // tap on add runs it once.
        ClickUtils.applySingleDebouncing(mBtnAdd, GlobalConstants.DEBOUNCE, view -> addGames());
        ClickUtils.applySingleDebouncing(mIvBack, GlobalConstants.DEBOUNCE, view -> finish());

        // expand touch area
        ClickUtils.expandClickArea(mIvBack, SizeUtils.dp2px(15.0F));
    }

    @Override
    protected void initData() {
        mTvTitle.setText("添加游戏");
        // The spinner stays visible until the first scan result reaches the observer below.
        mProgressBar.setVisibility(View.VISIBLE);

        // Builds the view model directly; its constructor creates the repository and starts a read
        // of saved games.
        mViewModel = new ViewModelProvider.NewInstanceFactory().create(AppListVM.class);

        scanInstalledApps();
    }

    private void scanInstalledApps() {
        // The returned LiveData is filled on the main thread once the background scan ends, and
        // each value replaces the whole adapter list.
        mViewModel.scanInstalledApps()
                .observe(this, list -> {
                    mProgressBar.setVisibility(View.GONE);
                    mAdapter.setNewInstance(list);
                });
    }

    private void addGames() {
        // The pending list is read once. If nothing was ever tapped, pressing add does nothing.
        // If items were selected and then all deselected, an empty list is saved and the screen
        // closes.
        List<GameBO> list = mViewModel.getTempAddList().getValue();
        if (list == null) return;
        Log.d(TAG, "getTempAddList: "+list);
        mViewModel.addGamesToDB(list);

        // The reported value is whatever the list's toString produces for the chosen games.
        umFunc("tianjiayouxi", list.toString());
        finish();
    }

    /**
     * Wraps one key/value pair in a map for the analytics helper, which is obtained with the
     * application context.
     */
    private void umFunc(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);

        UMUtils.getInstance(Utils.getApp()).funcNum(params);
    }
}
