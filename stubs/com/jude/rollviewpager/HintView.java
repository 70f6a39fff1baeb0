package com.jude.rollviewpager;

/** Stand-in for RollViewPager's page indicator type (see {@link RollPagerView}); implemented by a View. */
public interface HintView {
    /** the pager holds this many pages now */
    void initView(int length);

    /** the page shown */
    void setCurrent(int current);
}
