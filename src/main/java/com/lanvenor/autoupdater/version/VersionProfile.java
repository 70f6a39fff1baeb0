package com.lanvenor.autoupdater.version;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A published version, as the version server gives it: {"versionCode", "versionName",
 * "buildRevision", "notification" (notify instead of a dialog), "url" (the download), "note"}.
 * toString() gives that JSON back.
 */
public class VersionProfile {
    private final JSONObject json;

    private VersionProfile(JSONObject json) {
        this.json = json;
    }

    public static VersionProfile parse(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        json.getInt("versionCode");
        return new VersionProfile(json);
    }

    public int versionCode() {
        return json.optInt("versionCode");
    }

    public String versionName() {
        return json.optString("versionName");
    }

    public String buildRevision() {
        return json.optString("buildRevision");
    }

    public boolean notification() {
        return json.optBoolean("notification");
    }

    public String url() {
        return json.optString("url");
    }

    public String note() {
        return json.optString("note");
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
