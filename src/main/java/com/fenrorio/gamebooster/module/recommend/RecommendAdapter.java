package com.fenrorio.gamebooster.module.recommend;

import android.content.Context;

/**
 * The overseas Wi-Fi tools grid: the "wifi" list, got from the store (see RootStatusToolAdapter).
 */
public class RecommendAdapter extends RootStatusToolAdapter {
    public RecommendAdapter(Context context) {
        super(context, "wifi", false);
    }

    public void loadData() {
        refresh();
    }
}
