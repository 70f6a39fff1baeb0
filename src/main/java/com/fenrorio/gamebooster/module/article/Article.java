/*
 * Data holder for one news article, filled from a JSON object. Its identity is the id alone, so
 * equals and hashCode agree and collections treat copies of the same article as one entry.
 */
package com.fenrorio.gamebooster.module.article;

import org.json.JSONObject;

/**
 * A news article as the news server gives it; two are the same article when their ids match.
 */
public class Article {
    public String id;
    public String title;
    public String author;
    public String content;
    public String source;
    public String sourceUrl;
    public String imageUrl;
    /** ms */
    public long publishTime;

    static Article parse(JSONObject o) {
        Article article = new Article();
        // Missing keys do not throw: optString returns an empty string, and optLong below returns
        // 0. After parse the text fields are never null.
        article.id = o.optString("id");
        article.title = o.optString("title");
        article.author = o.optString("author");
        article.content = o.optString("content");
        article.source = o.optString("source");
        article.sourceUrl = o.optString("sourceUrl");
        article.imageUrl = o.optString("imageUrl");
        article.publishTime = o.optLong("publishTime");
        return article;
    }

    @Override
    public boolean equals(Object o) {
        // Only ids are compared. An article with the same id but other text, for example a newer
        // title, counts as equal.
        return o instanceof Article && id.equals(((Article) o).id);
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, so equal articles land in the same hash bucket.
        return id.hashCode();
    }
}
