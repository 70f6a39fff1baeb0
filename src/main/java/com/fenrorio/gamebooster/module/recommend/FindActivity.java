/*
 * Shows the list returned by RecommendManager's getFindList in a ListView, through a
 * RecommendAdapter that is also handed the InnerBoosterView. onCreate wires the views and the
 * adapter once. onResume reloads the data on every return to the screen, then swaps the list for
 * an EmptyView when the adapter reports no items. Analytics page tracking brackets the visible
 * period under the name "FindPg".
 */
package com.fenrorio.gamebooster.module.recommend;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.adapter.RecommendAdapter;
import com.fenrorio.gamebooster.base.stats.Analytics;
import com.fenrorio.gamebooster.view.EmptyView;
import com.fenrorio.gamebooster.view.InnerBoosterView;
import com.fenrorio.gamebooster.view.TitleBar;

public class FindActivity extends Activity implements View.OnClickListener {

    private RecommendAdapter adapter;
    private TitleBar titleBar;
    private ImageView backButton;
    private ListView listView;
    private EmptyView emptyView;
    private InnerBoosterView boosterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_find_layout);

        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.tab_label_find);
        backButton = titleBar.showLeftButton(View.VISIBLE);
        backButton.setOnClickListener(this);

        listView = findViewById(R.id.find_list_item_id);
        emptyView = findViewById(R.id.find_empty_view);
        boosterView = findViewById(R.id.inner_booster_view);
        // The adapter is built once here and onResume only replaces its data, so it must exist
        // before the first onResume.
        adapter = new RecommendAdapter(this, R.layout.find_list_item, boosterView);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

        if (v == backButton) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume makes changes from other screens appear when the user returns;
        // the count check below depends on setData running first.
        adapter.setData(RecommendManager.getInstance(this).getFindList());

        if (adapter.getDataCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        Analytics.onResume(this);
        Analytics.onPageStart(this, "FindPg");
    }

    @Override
    protected void onPause() {

        super.onPause();
        Analytics.onPause(this);
        Analytics.onPageEnd(this, "FindPg");

    }

}
