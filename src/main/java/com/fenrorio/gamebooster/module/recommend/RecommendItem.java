/*
 * One recommended app, field for field an entry of recommend.json.
 */
package com.fenrorio.gamebooster.module.recommend;

/**
 * A recommended app.
 */
public class RecommendItem {
    public String packageName;
    public String name;
    public String url;
    public String iconUrl;
}
