/*
 * Binds each scanned app to a grid cell showing its icon, its name and whether it is selected.
 */
package com.elvaren.gamehelper.pages.app_list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.orm.bo.GameBO;

import org.jetbrains.annotations.NotNull;

public class AppListRvAdapter extends BaseQuickAdapter<GameBO, BaseViewHolder> {


    public AppListRvAdapter() {
        this(R.layout.item_rv_app_list);
    }

    /**
     * Lets a caller supply another cell layout, which must contain the four view ids read in
     * convert.
     */
    public AppListRvAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, GameBO item) {
        ImageView ivIcon = holder.getView(R.id.iv_ial_icon);
        TextView tvName = holder.getView(R.id.tv_ial_name);
        ImageView ivSelect = holder.getView(R.id.iv_ial_select);
        RelativeLayout rlContainer = holder.getView(R.id.rl_ial_container);

        tvName.setText(item.getName());
        // The icon is the Drawable loaded from the package manager, passed to Glide as it is.
        Glide.with(getContext()).load(item.getIcon()).into(ivIcon);

        // Both branches set the background and the check mark because cells are recycled; setting
        // only one would carry a previous app's state over.
        if (item.isSelected()) {
            rlContainer.setBackgroundColor(ColorUtils.getColor(R.color.transparent_black_60));
            ivSelect.setVisibility(View.VISIBLE);
        } else {
            rlContainer.setBackgroundColor(ColorUtils.getColor(R.color.white));
            // INVISIBLE rather than GONE keeps the mark's space reserved, so the cell does not
            // change size when selection changes.
            ivSelect.setVisibility(View.INVISIBLE);
        }
    }
}
