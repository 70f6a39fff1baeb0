/*
 * Shows a titled screen with two tabs, one hosting LocalGameFragment and one
 * RecommendGameFragment, added to the tab list that the base class passes to addTabs; the title
 * bar's left button acts as back, and analytics session hooks follow resume and pause.
 */
package com.fenrorio.gamebooster.module.game.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.base.analytics.Analytics;
import com.fenrorio.gamebooster.base.ui.BaseTabActivity2;
import com.fenrorio.gamebooster.base.ui.TabInfo;
import com.fenrorio.gamebooster.module.game.fragment.LocalGameFragment;
import com.fenrorio.gamebooster.module.recommend.fragment.RecommendGameFragment;

import java.util.List;

/**
 * 添加游戏 Activity
 */
public class AddNewGameActivity extends BaseTabActivity2 implements View.OnClickListener {
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.title_activity_add_new_game);

        backButton = titleBar.showLeftButton(View.VISIBLE);
        backButton.setOnClickListener(this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_addgame_layout;
    }

    @Override
    public void addTabs(List<TabInfo> tabs) {
        // The base entries go in first, so these two tabs come after whatever the base class
        // already put in the list.
        super.addTabs(tabs);
        // Both tabs share the same title string and trailing arguments; only the label and the
        // fragment class differ.
        tabs.add(new TabInfo("本地游戏", LocalGameFragment.class, getString(R.string.title_activity_add_new_game), -1, null));
        tabs.add(new TabInfo("推荐游戏", RecommendGameFragment.class, getString(R.string.title_activity_add_new_game), -1, null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Identity check: only the left title-bar button returned by showLeftButton triggers back
        // navigation.
        if (backButton == v) {
            onBackPressed();
        }
    }
}
