/*
 * Binds an app entry to a grid cell by setting its name and icon and showing whether it is
 * selected. Selected cells get a dark translucent background and a visible check mark. Unselected
 * cells get a white background with the check mark hidden.
 */
package com.elvaren.gamehelper.pages.white_list_select.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.orm.bo.GameBO;

public class WhiteListSelectRvAdapter extends BaseQuickAdapter<GameBO, BaseViewHolder> {
    private static final String TAG = "WhiteListSelectRvAdapte";

    public WhiteListSelectRvAdapter() {
        this(R.layout.item_rv_app_list);
    }

    public WhiteListSelectRvAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, GameBO item) {
        ImageView ivIcon = helper.getView(R.id.iv_ial_icon);
        TextView tvName = helper.getView(R.id.tv_ial_name);

        ImageView ivSelect = helper.getView(R.id.iv_ial_select);
        RelativeLayout rlContainer = helper.getView(R.id.rl_ial_container);

        tvName.setText(item.getName());

        // The icon is looked up again from the installed package by name, and Glide sets it on the
        // recycled ImageView.
        Drawable drawable = AppUtils.getAppIcon(item.getPkg());
        Glide.with(getContext()).load(drawable).into(ivIcon);

        // Both branches set the background and the check mark, because view holders are reused and
        // would otherwise keep another item's look. INVISIBLE keeps the check mark's space, so the
        // layout does not shift when an item is toggled.
        if (item.isSelected()) {
            rlContainer.setBackgroundColor(ColorUtils.getColor(R.color.transparent_black_60));
            ivSelect.setVisibility(View.VISIBLE);
        } else {
            rlContainer.setBackgroundColor(ColorUtils.getColor(R.color.white));
            ivSelect.setVisibility(View.INVISIBLE);
        }
    }
}
