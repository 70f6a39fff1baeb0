package com.cmcm.cmgame;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.utils.GameEnv;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the cmgame SDK's game list: GET {host}/games.json, a JSON array of
 * {"gameId", "name", "url", "iconUrl"}, on a background thread; the list is empty until it answers.
 * openGame shows the game's page in the game view on screen.
 */
public class GameManager {
    private static volatile List<GameInfo> sGames = Collections.emptyList();
    static GameView sShownView;

    static void load() {
        final String host = GameEnv.host();
        if (host == null) {
            return;
        }
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(host + "/games.json").openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
                JSONArray array = new JSONArray(out.toString("UTF-8"));
                List<GameInfo> games = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    games.add(new GameInfo(o.getString("gameId"), o.getString("name"), o.optString("url"),
                            o.optString("iconUrl")));
                }
                sGames = games;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (sShownView != null) {
                        sShownView.showList();
                    }
                });
            } catch (Exception e) {
                Log.w("cmgame", "game list: " + e);
            }
        }).start();
    }

    public static List<GameInfo> getGameList() {
        return sGames;
    }

    public static GameInfo getGameById(String id) {
        for (GameInfo info : sGames) {
            if (info.getGameId().equals(id)) {
                return info;
            }
        }
        return null;
    }

    public static void openGame(String id) {
        GameInfo info = getGameById(id);
        if (info != null && sShownView != null) {
            sShownView.showGame(info);
        }
    }
}
