package com.fenrorio.gamebooster.module.recommend;

import android.content.Context;

/**
 * The Wi-Fi tools grid: the "wifi" list, downloaded in the app (see RootStatusToolAdapter).
 */
public class WifiToolsAdapter extends RootStatusToolAdapter {
    public WifiToolsAdapter(Context context) {
        super(context, "wifi", true);
    }

    public void loadData() {
        refresh();
    }
}
