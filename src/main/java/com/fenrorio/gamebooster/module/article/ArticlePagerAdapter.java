/*
 * Gives a banner pager one ImageView per banner article. Each page shows a placeholder picture at
 * once and is handed to the request helper to load the article's image. setBanners replaces the
 * banners, and because every page reports POSITION_NONE, the pager drops and rebuilds all pages on
 * each change.
 */
package com.fenrorio.gamebooster.module.article;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.util.ArticleRequestHelper;
import com.jude.rollviewpager.RollPagerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner pages: each banner article's picture.
 */
public class ArticlePagerAdapter extends PagerAdapter {
    private final Context context;
    private final ArticleRequestHelper requestHelper;
    private final List<Article> banners = new ArrayList<>();

    public ArticlePagerAdapter(Context context, ArticleRequestHelper requestHelper, RollPagerView pager) {
        this.context = context;
        this.requestHelper = requestHelper;
    }

    public void setBanners(List<Article> list) {
        banners.clear();
        banners.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so the check is identity
        // of view and key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Article article = banners.get(position);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Set first so the page isn't blank while the image loads or if loading fails.
        image.setImageResource(R.drawable.article_banner);
        requestHelper.loadImage(article.imageUrl, image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // With the default answer, existing pages would stay and keep showing the previous
        // banners' pictures after setBanners.
        return POSITION_NONE;
    }
}
