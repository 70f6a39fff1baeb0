/*
 * Binds GameEntity rows into the item_rv_boost layout for a BaseQuickAdapter list. Each row shows
 * the entity's name, the icon of the installed package named by its pkg field, and a count label
 * built from launchCnt. The icon is read through a PackageManager fetched once in the constructor,
 * then loaded into the ImageView with Glide.
 */
package com.elvaren.gamehelper.pages.main_boost.adapter;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.orm.entity.GameEntity;

public class BoostRvAdapter extends BaseQuickAdapter<GameEntity, BaseViewHolder> {
    /**
     * Taken from the application context at construction, so every convert call reuses this one
     * instance.
     */
    private PackageManager packageManager;

    public BoostRvAdapter() {
        this(R.layout.item_rv_boost);
    }

    public BoostRvAdapter(int layoutResId) {
        super(layoutResId);
        packageManager = Utils.getApp().getPackageManager();
    }

    @Override
    protected void convert(BaseViewHolder holder, GameEntity item) {
        ImageView ivIcon = holder.getView(R.id.iv_irvb_icon);
        ImageButton ibLaunch = holder.getView(R.id.ib_irvb_launch);
        TextView tvName = holder.getView(R.id.tv_irvb_name);
        TextView tvCnt = holder.getView(R.id.tv_irvb_cnt);
        tvName.setText(item.name);

        // If item.pkg is not installed, getPackageInfo throws and the catch only prints the trace.
        // The recycled view then keeps whatever icon it already held, while the name and count are
        // still updated.
        try {
            PackageInfo appInfo = packageManager.getPackageInfo(item.pkg, 0);
            Drawable drawable = appInfo.applicationInfo.loadIcon(packageManager);
            Glide.with(Utils.getApp().getApplicationContext()).load(drawable).into(ivIcon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        tvCnt.setText("已加速" + item.launchCnt + "次");
    }
}
