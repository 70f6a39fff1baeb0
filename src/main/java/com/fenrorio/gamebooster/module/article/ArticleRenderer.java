package com.fenrorio.gamebooster.module.article;

import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Builds an article's HTML pieces and appends them to the page of html/article_page.html (its
 * script function appendHtml).
 */
public class ArticleRenderer {

    public String buildHeader(String title, String time, String author, String color) {
        return "<h2>" + TextUtils.htmlEncode(title) + "</h2><p class=\"info\" style=\"color:" + color + "\">"
                + TextUtils.htmlEncode(time) + "&nbsp;&nbsp;" + TextUtils.htmlEncode(author) + "</p>";
    }

    /** the article's own HTML */
    public String buildBody(String content) {
        return "<div class=\"body\">" + content + "</div>";
    }

    public String buildFooter(String origin, String url) {
        return "<p class=\"origin\"><a href=\"" + TextUtils.htmlEncode(url) + "\">" + TextUtils.htmlEncode(origin)
                + "</a></p>";
    }

    public void appendHtml(WebView webView, String html) {
        webView.evaluateJavascript("appendHtml(" + JSONObject.quote(html) + ")", null);
    }
}
