package com.fenrorio.gamebooster.base.ui;

import android.os.Bundle;

/**
 * A tab of a tab screen: its label, the fragment it shows (with its arguments), the title bar's
 * text while it is selected and its icon (-1 none).
 */
public class TabInfo {
    public String title;
    public Class<?> fragment;
    public String pageTitle;
    public int iconRes;
    public Bundle args;

    public TabInfo(String title, Class<?> fragment, String pageTitle, int iconRes, Bundle args) {
        this.title = title;
        this.fragment = fragment;
        this.pageTitle = pageTitle;
        this.iconRes = iconRes;
        this.args = args;
    }
}
