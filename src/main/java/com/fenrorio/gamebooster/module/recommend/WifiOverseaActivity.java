/*
 * Shows a grid of recommended apps on the Wi-Fi connect screen and opens the tapped one. An
 * installed app is launched; otherwise the item's url is sent to the Google Play store activity.
 * onCreate wires the views and registers a connectivity receiver, which onDestroy unregisters.
 * onResume reloads the adapter and refreshes the views, and the receiver refreshes them again on
 * every connectivity change. Tapping the action button disables it and shows a prompt that is
 * hidden after a delay, and hiding the prompt re-enables the button.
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
import com.fenrorio.gamebooster.base.analytics.Analytics;
import com.fenrorio.gamebooster.base.apps.AppInfo;
import com.fenrorio.gamebooster.base.apps.AppInfoManager;
import com.fenrorio.gamebooster.util.AppLauncher;
import com.fenrorio.gamebooster.util.AppUtils;
import com.fenrorio.gamebooster.util.NetworkUtils;
import com.fenrorio.gamebooster.view.EmptyView;
import com.fenrorio.gamebooster.view.TitleBar;

import java.util.HashMap;

public class WifiOverseaActivity extends Activity implements View.OnClickListener , AdapterView.OnItemClickListener {

    private TitleBar titleBar;
    private ImageView backButton;
    private ImageView giftButton;
    private Button actionButton;
    private TextView promptText;
    private GridView recommendGridView;
    private RecommendAdapter adapter;
    private Context appContext;
    /**
     * Set on every grid tap and read only inside that same onItemClick call.
     */
    private RecommendItem selectedItem;
    /**
     * Used only to post the delayed hidePrompt runnable; handleMessage does nothing for any
     * message value.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    break;
                default:
                    break;
            }
        }
    };
    private EmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout and view ids as WifiToolsActivity, so the two screens share one view
        // hierarchy shape.
        setContentView(R.layout.activity_wifi_tools);

        titleBar = findViewById(R.id.title_bar_wifi_tools);
        titleBar.setTitle(R.string.wifi_connect);
        backButton = titleBar.showLeftButton(View.VISIBLE);
        backButton.setOnClickListener(this);
        // Starts hidden; onResume decides on each resume whether to show it and attach the click
        // listener.
        giftButton = titleBar.showRightButton(View.GONE);
        actionButton = findViewById(R.id.wifiToolsBtn);
        actionButton.setOnClickListener(this);
        promptText = findViewById(R.id.wifiToolsPromptTv1);
        emptyView = findViewById(R.id.empty_view);
        titleBar.setTitleBackground(getResources().getColor(R.color.transparent));

        recommendGridView = findViewById(R.id.wifiToolRecommendGridview);
        adapter = new RecommendAdapter(WifiOverseaActivity.this);
        recommendGridView.setAdapter(adapter);
        recommendGridView.setOnItemClickListener(this);

        appContext = getApplicationContext();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy, so the receiver stays active while the
        // activity is paused and keeps calling updateViews.
        registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppUtils.isGiftRecommendEnabled(this)) {
            giftButton.setVisibility(View.VISIBLE);
            giftButton.setImageResource(R.mipmap.gift_recommend);
            giftButton.setOnClickListener(this);
        } else {
            giftButton.setVisibility(View.GONE);
        }

        // loadData runs before updateViews so the empty-view check sees the freshly loaded item
        // count.
        adapter.loadData();
        updateViews();

        // 统计
        Analytics.onResume(this);
        Analytics.onPageStart(this, "WifiOverseaPg");
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 统计
        Analytics.onPause(this);
        Analytics.onPageEnd(this, "WifiOverseaPg");
    }

    private void updateViews() {
        // Any other result, including no network at all, falls to the second label.
        if(NetworkUtils.getNetworkType(this) == ConnectivityManager.TYPE_WIFI) {
            actionButton.setText(R.string.wifi_tools_button_string1);
        } else {
            actionButton.setText(R.string.wifi_tools_button_string2);
        }

        // Zero items shows the empty view over the grid; one or more hides it.
        if(adapter.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void showPrompt() {
        promptText.setVisibility(View.VISIBLE);
        // Passes the "translationY" property with start -getHeight() and end 0; hidePrompt passes
        // the same pair reversed.
        com.e.a.i animator = com.e.a.i.a(promptText, "translationY", -promptText.getHeight(), 0);
        animator.b(800);
        animator.a();

        // hidePrompt runs on the main thread 6000 ms after the prompt is shown, regardless of
        // later taps, because the button stays disabled meanwhile.
        handler.postDelayed(new Runnable() {
            public void run() {
                hidePrompt();
            }
        }, 6000);
    }

    private void hidePrompt() {
        com.e.a.i animator = com.e.a.i.a(promptText, "translationY", 0, -promptText.getHeight());
        animator.b(800);
        // Of the four callbacks only b does work: it hides the prompt text and re-enables the
        // action button disabled in onClick, so the button stays disabled until b runs.
        animator.a(new com.e.a.a_2.a_3() {
            public void d(com.e.a.a_2 animator) {
            }
            public void c(com.e.a.a_2 animator) {
            }
            public void b(com.e.a.a_2 animator) {
                promptText.setVisibility(View.INVISIBLE);
                actionButton.setEnabled(true);
            }
            public void a(com.e.a.a_2 animator) {}
        });
        animator.a();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == actionButton) {
            // Disabled before showing the prompt so repeated taps cannot stack prompt and
            // delayed-hide runs.
            actionButton.setEnabled(false);
            showPrompt();
        } else if (v == giftButton) {
            Analytics.onEvent(this, "fsee", "woflcl");
            startActivity(new Intent(this, FindActivity.class));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedItem = (RecommendItem) adapter.getItem(position);
        AppInfo appInfo = AppInfoManager.getInstance(this).getAppInfo(selectedItem.packageName);

        // 统计
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pkg", selectedItem.packageName);
        map.put("name", selectedItem.name);
        Analytics.onEvent(this, "woe", "woclick", map);

        // Only an AppInfo whose package name matches the item counts as installed; a null or
        // mismatched result goes to the store path.
        if (appInfo != null && appInfo.getPackageName().equals(selectedItem.packageName)) {
            AppLauncher.launchApp(this, selectedItem.packageName);
        } else {
            // With no network it toasts, refreshes the grid and returns before any store intent is
            // built.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, R.string.network_not_available, Toast.LENGTH_SHORT).show();
                adapter.notifyDataSetChanged();
                return;
            }

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedItem.url));
                // Pins the view intent to the Play Store activity by package and class; if that
                // activity cannot be started, the exception lands in the catch below and shows the
                // need-Google-Play toast.
                intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.need_google_play, Toast.LENGTH_SHORT).show();
            }
        }

        // Refreshes the grid after either the launch or the store attempt.
        adapter.notifyDataSetChanged();
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateViews();

            // Only a type of -1 counts as disconnected and triggers the toast; any other
            // connectivity change just refreshes the views.
            if(NetworkUtils.getNetworkType(WifiOverseaActivity.this) == -1) {
                Toast.makeText(context, R.string.network_disconnected, Toast.LENGTH_SHORT).show();
            }
        }
    };
}
