/*
 * Shows a white, single-line caption on a translucent dark strip under a banner pager. The pager
 * reports its page count through initView and the shown page through setCurrent, and bindArticles
 * supplies the titles; the caption is hidden when there are no pages.
 */
package com.fenrorio.gamebooster.module.article;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.jude.rollviewpager.HintView;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner's caption: the shown banner's title and its place ("2/5").
 */
public class ArticleHintView extends TextView implements HintView {
    private final List<Article> articles = new ArrayList<>();
    private int length;

    public ArticleHintView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x80000000);
        // Eight density-independent pixels in pixels; at density 2 that is 16 horizontally and 8
        // vertically.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        setSingleLine();
    }

    public void bindArticles(List<Article> list) {
        articles.clear();
        articles.addAll(list);
    }

    @Override
    public void initView(int length) {
        this.length = length;
        setVisibility(length > 0 ? VISIBLE : GONE);
    }

    @Override
    public void setCurrent(int current) {
        // The guard skips a page with no bound article; for current 1 of 5 pages the text is 2/5
        // followed by the second title.
        if (current < articles.size()) {
            setText((current + 1) + "/" + length + "  " + articles.get(current).title);
        }
    }
}
