/*
 * Fills a grid with the recommendation list of one kind, which refresh takes from
 * RecommendManager; nothing shows before refresh runs. Each cell shows an icon loaded by Glide,
 * the name, and a label that action picks per item. Installed apps get Open, and with downloads
 * off the label points to the store. Otherwise the task the download manager returns for this kind
 * and package picks the label.
 */
package com.fenrorio.gamebooster.module.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.base.apps.AppInfoManager;
import com.fenrorio.gamebooster.module.download.DownloadHelper;

import java.util.Collections;
import java.util.List;

/**
 * The grid of the recommended tools of one kind ("root" here): icon, name and what a tap does:
 * open (installed); with downloads in the app, download, pause (downloading), resume (paused) or
 * install (downloaded); without, get it from the store.
 */
public class RootStatusToolAdapter extends BaseAdapter {
    private final Context context;
    private final String kind;
    private final boolean downloads;
    /**
     * Empty until refresh, so a grid shown before then has no cells.
     */
    private List<RecommendItem> items = Collections.emptyList();

    public RootStatusToolAdapter(Context context) {
        // The public constructor gives the root list with downloads; the package-private one lets
        // other kinds and modes be chosen.
        this(context, "root", true);
    }

    RootStatusToolAdapter(Context context, String kind, boolean downloads) {
        this.context = context;
        this.kind = kind;
        this.downloads = downloads;
    }

    /** Takes the list again. */
    public void refresh() {
        items = RecommendManager.getInstance(context).getList(kind);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tool_grid_item, parent, false);
        }
        RecommendItem item = items.get(position);
        // The placeholder shows while the icon loads and stays if loading fails.
        Glide.with(context).load(item.iconUrl).placeholder(R.drawable.tool_icon)
                .into((ImageView) convertView.findViewById(R.id.tool_icon));
        ((TextView) convertView.findViewById(R.id.tool_name)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.tool_action)).setText(action(item));
        return convertView;
    }

    private int action(RecommendItem item) {
        // Checked first, so an installed app shows Open whatever its download state.
        if (AppInfoManager.getInstance(context).getAppInfo(item.packageName) != null) {
            return R.string.download_open;
        } else if (!downloads) {
            return R.string.tool_store;
        }
        com.d.a.c_2 task = DownloadHelper.getManager(context).c(kind, item.packageName);
        // A missing task counts as 0 and falls to the download label; for example, a task value of
        // 4 gives Resume and 6 gives Install.
        switch (task == null ? 0 : task.n) {
            case 1:
            case 2:
                return R.string.download_pause;
            case 4:
                return R.string.download_resume;
            case 6:
                return R.string.download_install;
            default:
                return R.string.tool_download;
        }
    }
}
