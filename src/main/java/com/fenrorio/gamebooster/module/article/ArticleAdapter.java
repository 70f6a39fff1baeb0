/*
 * Feeds a list view with articles: setArticles replaces the held list and triggers a redraw, and
 * getView fills a recycled or newly inflated row with the title and a line of formatted time
 * followed by the source. The caller chooses the row layout, but it must contain the article_title
 * and article_info text views.
 */
package com.fenrorio.gamebooster.module.article;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The news list: each article's title, time and source.
 */
public class ArticleAdapter extends BaseAdapter {
    private final Context context;
    private final int layout;
    /**
     * The adapter owns this copy of the caller's list, so later changes to that list don't reach
     * it until setArticles is called again.
     */
    private final List<Article> articles = new ArrayList<>();

    public ArticleAdapter(Context context, int layout) {
        this.context = context;
        this.layout = layout;
    }

    public void setArticles(List<Article> list) {
        articles.clear();
        articles.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Article getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        Article article = articles.get(position);
        ((TextView) convertView.findViewById(R.id.article_title)).setText(article.title);
        ((TextView) convertView.findViewById(R.id.article_info)).setText(
                AppUtils.formatTime(article.publishTime) + "  " + article.source);
        return convertView;
    }
}
