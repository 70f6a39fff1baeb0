/*
 * Holds the parsed recommend.json object and, built from it, one list of RecommendItem per key.
 * preload reads the file and falls back to an empty object when the file is absent, unreadable or
 * not valid JSON. refresh then turns each key's array into items, dropping installed apps except
 * in tool lists. getList needs no lock because refresh builds a new map and swaps it in whole, and
 * every list is empty until refresh runs.
 */
package com.fenrorio.gamebooster.module.recommend;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fenrorio.gamebooster.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The recommendation lists ("game", "find"), from the file recommend.json that
 * {@link com.fenrorio.gamebooster.module.recommend.loader.RecommendLoader} keeps: an object with one
 * array per list of {"packageName", "name", "url", "iconUrl"}. Apps already installed are left out,
 * but for the tool lists ("root", "wifi"), whose screens open them.
 */
public class RecommendManager {
    private static RecommendManager instance;
    private final Context context;
    private JSONObject data = new JSONObject();
    /**
     * volatile, so a reader on another thread sees the finished map from the latest refresh, never
     * a half-built one.
     */
    private volatile Map<String, List<RecommendItem>> lists = new HashMap<>();

    private RecommendManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized RecommendManager getInstance(Context context) {
        if (instance == null) {
            instance = new RecommendManager(context);
        }
        return instance;
    }

    public File getCacheFile() {
        return new File(context.getFilesDir(), "recommend.json");
    }

    /** Reads the kept lists. */
    public synchronized void preload() {
        File file = getCacheFile();
        try {
            data = file.exists() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    : new JSONObject();
        } catch (IOException | JSONException e) {
            // A failure leaves an empty object, so the next refresh yields no lists.
            Logger.d("RecommendManager", "recommend.json: " + e);
            data = new JSONObject();
        }
    }

    /** Builds the lists again, without the apps installed meanwhile. */
    public synchronized void refresh() {
        Map<String, List<RecommendItem>> fresh = new HashMap<>();
        PackageManager pm = context.getPackageManager();
        for (java.util.Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String kind = keys.next();
            List<RecommendItem> items = new ArrayList<>();
            // Only these two keys keep installed apps; every other key keeps just the apps the
            // package manager can't find.
            boolean tools = kind.equals("root") || kind.equals("wifi");
            JSONArray array = data.optJSONArray(kind);
            for (int n = 0; array != null && n < array.length(); n++) {
                JSONObject o = array.optJSONObject(n);
                RecommendItem item = new RecommendItem();
                item.packageName = o.optString("packageName");
                item.name = o.optString("name");
                item.url = o.optString("url");
                item.iconUrl = o.optString("iconUrl");
                try {
                    // Throws NameNotFoundException for a package that isn't installed, and that
                    // case keeps the item in any list; success keeps it only in a tool list.
                    pm.getPackageInfo(item.packageName, 0);
                    if (tools) {
                        items.add(item);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    items.add(item);
                }
            }
            // A key whose value isn't an array still gets an entry: an empty list.
            fresh.put(kind, items);
        }
        lists = fresh;
    }

    public List<RecommendItem> getFindList() {
        return getList("find");
    }

    public List<RecommendItem> getGameList() {
        return getList("game");
    }

    public List<RecommendItem> getList(String kind) {
        List<RecommendItem> list = lists.get(kind);
        // Returns the stored list itself, not a copy; a missing kind gives an immutable empty
        // list.
        return list == null ? Collections.<RecommendItem>emptyList() : list;
    }
}
