/*
 * Fragment tab screen built in onCreate. It sets the layout, finds the title bar, pager and tab
 * strip, then lets the subclass fill tabs through addTabs. It then builds one text tab per
 * TabInfo, attaches a pager adapter that creates each tab's fragment from its class, and listens
 * for page changes. onPageSelected is the one place that keeps currentPosition, the title and the
 * tab highlight in step.
 */
package com.fenrorio.gamebooster.base.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen of tabs: a title bar, the pages (one fragment a tab) and the tab strip, from
 * getLayoutId(). Subclasses fill the tabs in addTabs; the first page is selected at the start.
 */
public class BaseTabActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
    protected TitleBar titleBar;
    protected List<TabInfo> tabs = new ArrayList<>();
    /**
     * Starts at 0, which is the page selected and titled when onCreate ends.
     */
    protected int currentPosition;
    protected CustomViewPager pager;
    private LinearLayout tabBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any layout from getLayoutId must contain title_bar, tab_pager and tab_bar, because they
        // are looked up right after.
        setContentView(getLayoutId());
        titleBar = findViewById(R.id.title_bar);
        pager = findViewById(R.id.tab_pager);
        tabBar = findViewById(R.id.tab_bar);

        // The subclass fills tabs before the strip and the adapter are built, since both read the
        // list just once here.
        addTabs(tabs);
        for (int i = 0; i < tabs.size(); i++) {
            TabInfo tab = tabs.get(i);
            TextView tabView = (TextView) getLayoutInflater().inflate(R.layout.tab_item, tabBar, false);
            tabView.setText(tab.title);
            // -1 means no icon. Otherwise the icon is drawn above the label.
            if (tab.iconRes != -1) {
                tabView.setCompoundDrawablesWithIntrinsicBounds(0, tab.iconRes, 0, 0);
            }
            final int position = i;
            // A tab click only moves the pager. The title and highlight then change in
            // onPageSelected.
            tabView.setOnClickListener(v -> pager.setCurrentItem(position));
            tabBar.addView(tabView);
        }
        // The strip is hidden when there is at most one tab.
        tabBar.setVisibility(tabs.size() > 1 ? View.VISIBLE : View.GONE);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                TabInfo tab = tabs.get(position);
                // Each fragment is created from its class name with the tab's args.
                // FragmentPagerAdapter asks for it only when no fragment exists yet for that
                // position.
                return Fragment.instantiate(BaseTabActivity.this, tab.fragment.getName(), tab.args);
            }

            @Override
            public int getCount() {
                return tabs.size();
            }
        });
        pager.addOnPageChangeListener(this);
        // Setting the adapter does not report the first page to the listener, so it is applied by
        // hand. This needs at least one tab, since tabs.get(0) is read.
        onPageSelected(currentPosition);
    }

    public int getLayoutId() {
        return R.layout.activity_tab_layout;
    }

    /** Adds this screen's tabs. */
    public void addTabs(List<TabInfo> tabs) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        titleBar.setTitle(tabs.get(position).pageTitle);
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            // Only the tab at the new position is selected, and the others are cleared, so exactly
            // one tab looks selected.
            tabBar.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
