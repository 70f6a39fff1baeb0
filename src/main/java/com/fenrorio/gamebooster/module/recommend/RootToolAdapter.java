package com.fenrorio.gamebooster.module.recommend;

import android.content.Context;

/**
 * The overseas root tools grid: the "root" list, got from the store (see RootStatusToolAdapter).
 */
public class RootToolAdapter extends RootStatusToolAdapter {
    public RootToolAdapter(Context context) {
        super(context, "root", false);
    }
}
