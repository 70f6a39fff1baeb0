/*
 * Shows a root-status screen with a grid of tools from RootToolAdapter and one action button whose
 * label follows RootUtils.getRootState. onCreate wires the views and registers a connectivity
 * receiver that stays registered until onDestroy. onResume and each connectivity broadcast call
 * refreshState, which relabels the button and shows the EmptyView when the grid is empty. Pressing
 * the button disables it and slides a prompt in; a delayed handler post slides the prompt back out
 * and enables the button again. Tapping a tool launches it if installed, or otherwise opens its
 * url in the com.android.vending package.
 */
package com.fenrorio.gamebooster.module.recommend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.base.apps.AppInfo;
import com.fenrorio.gamebooster.base.apps.AppInfoManager;
import com.fenrorio.gamebooster.base.stats.Analytics;
import com.fenrorio.gamebooster.util.AppLauncher;
import com.fenrorio.gamebooster.util.AppUtils;
import com.fenrorio.gamebooster.util.NetworkUtils;
import com.fenrorio.gamebooster.util.RootUtils;
import com.fenrorio.gamebooster.view.EmptyView;
import com.fenrorio.gamebooster.view.TitleBar;

import java.util.HashMap;

public class RootOverseaActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TitleBar titleBar;
    private ImageView backButton;
    private ImageView giftButton;
    private GridView toolGrid;
    private RootToolAdapter toolAdapter;
    private Button actionButton;
    private EmptyView emptyView;

    private Context appContext;
    private RecommendItem selectedItem;
    private TextView promptView;

    /**
     * No message codes are handled, so this handler serves only for postDelayed in showPrompt; it
     * is created in a field initializer on the main thread, so its posts run there.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        };
    };

    /**
     * Runs refreshState before the -1 check, so the button and empty view are updated on every
     * connectivity change, not only on disconnect.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshState();
            int networkType = NetworkUtils.getNetworkType(RootOverseaActivity.this);
            if (networkType == -1) {
                Toast.makeText(context, R.string.network_disconnected, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        setContentView(R.layout.activity_root_status);

        titleBar = findViewById(R.id.title_bar_root_status);
        titleBar.setTitle(R.string.root_status);
        backButton = titleBar.showLeftButton(View.VISIBLE);
        backButton.setOnClickListener(this);
        giftButton = titleBar.showRightButton(View.GONE);
        actionButton = findViewById(R.id.rootStatusBtn);
        promptView = findViewById(R.id.rootStatusPromptTv1);
        emptyView = findViewById(R.id.empty_view);

        // When the flag is off, the layout's own prompt text is kept.
        if (AppUtils.isOverseaPromptEnabled(appContext)) {
            promptView.setText(R.string.root_oversea_prompt2);
        }

        emptyView = findViewById(R.id.empty_view);
        titleBar.setTitleBackground(getResources().getColor(R.color.transparent));
        toolGrid = findViewById(R.id.rootToolRecommendGridview);
        toolAdapter = new RootToolAdapter(this);
        toolGrid.setAdapter(toolAdapter);
        toolGrid.setOnItemClickListener(this);
        //初始化监听网络类型的广播接收者

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Paired with unregisterReceiver in onDestroy, so the receiver also fires while the
        // activity is paused.
        registerReceiver(networkReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on each resume, so the gift button follows the flag as it changes; its click
        // listener is set only while it is visible.
        if (AppUtils.isGiftRecommendEnabled(this)) {
            giftButton.setVisibility(View.VISIBLE);
            giftButton.setImageResource(R.mipmap.gift_recommend);
            giftButton.setOnClickListener(this);
        } else {
            giftButton.setVisibility(View.GONE);
        }

        // The adapter is refreshed before refreshState because refreshState reads getCount to
        // decide whether the empty view shows.
        toolAdapter.refresh();
        refreshState();

        Analytics.onResume(this);
        Analytics.onPageStart(this, "RootOverseaPg");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Analytics.onPause(this);
        Analytics.onPageEnd(this, "RootOverseaPg");
    }

    /**
     * Any state other than 1 gets label string3; in both cases the button stays enabled, and
     * onClick treats it the same whatever the state.
     */
    private void refreshState() {
        int rootState = RootUtils.getRootState(this);
        if (rootState == 1) {
            actionButton.setEnabled(true);
            actionButton.setOnClickListener(this);
            actionButton.setText(R.string.root_status_button_string2);
        } else {
            actionButton.setEnabled(true);
            actionButton.setOnClickListener(this);
            actionButton.setText(R.string.root_status_button_string3);
        }

        if (toolAdapter.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    private void showPrompt() {
        promptView.setVisibility(View.VISIBLE);
        // The arguments run translationY from minus the view's measured height to 0; if the view
        // has not been laid out yet, getHeight is 0 and both ends are 0.
        com.e.a.i animator = com.e.a.i.a(promptView, "translationY", new float[]{-promptView
                .getHeight(), 0.0F});
        animator.b(800);
        animator.a();

        // After 6000 ms the prompt is hidden again; the button disabled in onClick stays disabled
        // until the hide sequence's callback b runs.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                hidePrompt();

            }
        }, 6000);
    }

    // 隐藏文字动画
    private void hidePrompt() {
        com.e.a.i animator = com.e.a.i.a(promptView, "translationY", new float[]{0.0F, -promptView.getHeight()});
        animator.b(800);
        animator.a(new com.e.a.a_2.a_3() {

            @Override
            public void d(com.e.a.a_2 animation) {

            }

            @Override
            public void c(com.e.a.a_2 animation) {
            }

            @Override
            public void b(com.e.a.a_2 animation) {
                // INVISIBLE rather than GONE keeps the prompt laid out, so getHeight still reports
                // its size on the next showPrompt.
                promptView.setVisibility(View.INVISIBLE);
                actionButton.setEnabled(true);
            }

            @Override
            public void a(com.e.a.a_2 animation) {

            }
        });
        animator.a();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == actionButton) {
            // Disabling first stops repeated taps from stacking prompt sequences while one is
            // running.
            actionButton.setEnabled(false);
            showPrompt();
        } else if (v == giftButton) {
            Analytics.onEvent(this, "fsee", "roflcl");
            startActivity(new Intent(this, FindActivity.class));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedItem = (RecommendItem) (toolAdapter.getItem(position));

        AppInfo appInfo = AppInfoManager.getInstance(RootOverseaActivity.this).getAppInfo(selectedItem.packageName);
        HashMap<String, String> events = new HashMap<String, String>();
        events.put("pkg", selectedItem.packageName);
        events.put("name", selectedItem.name);
        Analytics.onEvent(RootOverseaActivity.this, "roe", "roclick", events);
        // The package-name comparison guards the launch; any miss, including a null AppInfo, falls
        // through to the store route.
        if (appInfo != null && appInfo.getPackageName().equals(selectedItem.packageName)) {
            AppLauncher.launchApp(this, selectedItem.packageName);

        } else {
            boolean networkEnable = NetworkUtils.isNetworkAvailable(this);
            // 判断网络是否可用
            if (!networkEnable) {
                Toast.makeText(this, R.string.network_not_available, Toast.LENGTH_SHORT).show();
                // Called on the early return too, so the grid redraws on both exits.
                toolAdapter.notifyDataSetChanged();
                return;
            }

            //直接调用Google play
            try{
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        selectedItem.url));
                // Pinning the class name targets the com.android.vending browser activity
                // directly; if startActivity throws, the catch shows the need_google_play toast
                // instead.
                viewIntent.setClassName("com.android.vending","com.android.vending.AssetBrowserActivity");
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(viewIntent);
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(this,R.string.need_google_play,Toast.LENGTH_SHORT).show();
            }



        }

        toolAdapter.notifyDataSetChanged();
    }

}
