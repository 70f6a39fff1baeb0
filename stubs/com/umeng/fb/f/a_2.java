package com.umeng.fb.f;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old Umeng feedback conversation (obfuscated, not served; its server can't be
 * reached). The replies are kept in the preferences file "umeng_feedback". Sync sends the user's
 * unsent replies (they are marked sent) and answers on the main thread; no developer reply comes
 * without the server.
 */
public class a_2 {
    static final String PREFS = "umeng_feedback";
    private final SharedPreferences prefs;
    private final List<b_2> replies = new ArrayList<>();

    private a_2(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            JSONArray array = new JSONArray(prefs.getString("replies", "[]"));
            for (int n = 0; n < array.length(); n++) {
                JSONObject o = array.getJSONObject(n);
                replies.add(new b_2(o.getString("text"), o.getString("type"), o.getBoolean("sent")));
            }
        } catch (JSONException e) {
            replies.clear();
        }
    }

    public static a_2 of(Context context) {
        return new a_2(context);
    }

    /** Adds the user's message to the conversation. */
    public synchronized void a(String text) {
        replies.add(new b_2(text, "user_reply", false));
        save();
    }

    /** The conversation's messages, oldest first. */
    public synchronized List<b_2> a() {
        return replies;
    }

    /** sync */
    public void a(final com.umeng.fb.b_2 listener) {
        final List<b_2> sent = new ArrayList<>();
        synchronized (this) {
            for (b_2 reply : replies) {
                if (!reply.sent) {
                    reply.sent = true;
                    sent.add(reply);
                }
            }
            save();
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                listener.a(new ArrayList<b_2>());
                listener.b(sent);
            });
        }
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (b_2 reply : replies) {
                array.put(new JSONObject().put("text", reply.a).put("type", reply.c).put("sent", reply.sent));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs.edit().putString("replies", array.toString()).apply();
    }
}
