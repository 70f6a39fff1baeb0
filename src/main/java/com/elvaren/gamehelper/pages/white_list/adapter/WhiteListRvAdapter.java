/*
 * Binds each white-list database entry to a list row. It shows the entry's app icon, looked up by
 * package name and loaded through Glide, the entry's name, and a fixed caption.
 */
package com.elvaren.gamehelper.pages.white_list.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.AppUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.orm.entity.WhiteListEntity;

public class WhiteListRvAdapter extends BaseQuickAdapter<WhiteListEntity, BaseViewHolder> {
    private static final String TAG = "WhiteListRvAdapter";

    public WhiteListRvAdapter() {
        this(R.layout.item_rv_white_list);
    }

    public WhiteListRvAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * @param helper A fully initialized helper.
     * @param item   The item that needs to be displayed.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, WhiteListEntity item) {
        ImageView ivIcon = helper.getView(R.id.iv_irvb_icon);
        TextView tvName = helper.getView(R.id.tv_irvb_name);
        TextView tvCnt = helper.getView(R.id.tv_irvb_cnt);
        // The icon comes from the installed package named by item.pkg, not from the database row.
        // The resulting Drawable is handed to Glide, which sets it on the recycled ImageView.
        Drawable drawable = AppUtils.getAppIcon(item.pkg);
        Glide.with(getContext()).load(drawable).into(ivIcon);
        tvName.setText(item.name);
        // Every row gets the same fixed caption, whatever the entry holds.
        tvCnt.setText("此应用将不被清理");
    }
}
