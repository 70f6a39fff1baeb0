/*
 * Builds the query for each kind of load and adds it to the shared Volley queue. The reply array
 * becomes a list of Article objects, which goes to the one callback together with the type, so a
 * single callback can tell page, article and banner replies apart. Failures reach onLoadError with
 * the same type.
 */
package com.fenrorio.gamebooster.module.article;

import android.content.Context;
import android.net.Uri;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.fenrorio.gamebooster.util.ArticleRequestHelper;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads articles from the news server (Volley; answers on the main thread), each answer a JSON
 * array of articles: a page of the list (type 1), one article (type 2) or the banners (type 3).
 */
public class ArticleLoader {
    static final String URL = "http://news.example/articles";
    public static final int TYPE_PAGE = 1;
    public static final int TYPE_ARTICLE = 2;
    public static final int TYPE_BANNERS = 3;
    private final int pageSize;
    private final LoaderCallback<List<Article>> callback;

    public ArticleLoader(Context context, LoaderCallback<List<Article>> callback) {
        // Ten articles per page unless the other constructor is used.
        this(context, 10, callback);
    }

    public ArticleLoader(Context context, int pageSize, LoaderCallback<List<Article>> callback) {
        this.pageSize = pageSize;
        this.callback = callback;
    }

    /** page 1 is the newest */
    public void loadPage(int page) {
        // For page 2 with a page size of 10 the query is ?type=1&page=2&size=10.
        request(TYPE_PAGE, URL + "?type=1&page=" + page + "&size=" + pageSize);
    }

    public void load() {
        request(TYPE_BANNERS, URL + "?type=3");
    }

    public void load(String id) {
        // The id is percent-encoded so that characters such as & or spaces can't break the query.
        request(TYPE_ARTICLE, URL + "?id=" + Uri.encode(id));
    }

    private void request(final int type, String url) {
        ArticleRequestHelper.getQueue().add(new JsonArrayRequest(url, response -> {
            List<Article> articles = new ArrayList<>();
            for (int i = 0; i < response.length(); i++) {
                // optJSONObject yields null for an element that isn't an object, and that null is
                // passed to Article.parse unchanged.
                articles.add(Article.parse(response.optJSONObject(i)));
            }
            callback.onArticlesLoaded(type, articles);
        }, error -> callback.onLoadError(type, error)));
    }

    public interface LoaderCallback<T> {
        void onArticlesLoaded(int type, T data);

        void onLoadError(int type, VolleyError error);
    }
}
