/*
 * setData swaps in a new list, refreshes the rows and starts the given InnerBoosterView when the
 * list is non-empty. An empty list leaves the ring as it was. Rows are inflated once from the
 * given layout and reused. Each bind reloads the icon with Glide, sets the name and replaces the
 * button's click listener, which opens the item's url with ACTION_VIEW from the adapter's context.
 */
package com.fenrorio.gamebooster.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.module.recommend.RecommendItem;
import com.fenrorio.gamebooster.view.InnerBoosterView;

import java.util.Collections;
import java.util.List;

/**
 * The Find list: recommended apps (icon, name), each with a button that opens its page to get it.
 * The page's boost ring spins while the list holds any.
 */
public class RecommendAdapter extends BaseAdapter {
    private final Context context;
    private final int layout;
    private final InnerBoosterView boosterView;
    /**
     * Starts as an empty list so getCount and getView work before the first setData.
     */
    private List<RecommendItem> data = Collections.emptyList();

    public RecommendAdapter(Context context, int layout, InnerBoosterView boosterView) {
        this.context = context;
        this.layout = layout;
        this.boosterView = boosterView;
    }

    public void setData(List<RecommendItem> data) {
        // The list is kept, not copied. data must not be null, because isEmpty is called on it
        // right after.
        this.data = data;
        notifyDataSetChanged();
        if (!data.isEmpty()) {
            // Nothing in this adapter stops the ring, so a later empty list does not stop it
            // either.
            boosterView.start();
        }
    }

    public int getDataCount() {
        return data.size();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay tied to an item across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row takes its layout params from the parent, but attach is false because the
            // list view adds the returned row itself.
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        final RecommendItem item = data.get(position);
        // A reused row gets a fresh load into the same ImageView. Glide then drops the request
        // still pending for that view, so an old icon does not land on the new item.
        Glide.with(context).load(item.iconUrl).placeholder(R.drawable.tool_icon)
                .into((ImageView) convertView.findViewById(R.id.find_item_icon));
        ((TextView) convertView.findViewById(R.id.find_item_name)).setText(item.name);
        // The listener is replaced on every bind, so a recycled row opens the url of the item it
        // shows now, not the one it showed before.
        convertView.findViewById(R.id.find_item_get).setOnClickListener(
                v -> context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url))));
        return convertView;
    }
}
