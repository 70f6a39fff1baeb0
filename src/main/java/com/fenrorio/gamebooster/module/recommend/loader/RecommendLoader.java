/*
 * Downloads the recommendation data over HTTP into the file RecommendManager reads, then calls the
 * manager's preload and refresh. It is a lazily created singleton holding the application context.
 * load blocks on the network, so callers must run it off the main thread. Any IOException,
 * including a non-200 answer, is only logged.
 */
package com.fenrorio.gamebooster.module.recommend.loader;

import android.content.Context;

import com.fenrorio.gamebooster.module.recommend.RecommendManager;
import com.fenrorio.gamebooster.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * Fetches the recommendation lists from the server into RecommendManager's file, then has the
 * manager read them again. Runs on the calling (background) thread.
 */
public class RecommendLoader {
    static final String URL = "http://downloads.example/prefs/recommend.json";
    private static RecommendLoader instance;
    private final Context context;

    private RecommendLoader(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized RecommendLoader getInstance(Context context) {
        if (instance == null) {
            instance = new RecommendLoader(context);
        }
        return instance;
    }

    public void load() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(URL).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status but 200 fails before the body is read, so the cached file stays as it
            // was.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            RecommendManager manager = RecommendManager.getInstance(context);
            // Written before preload and refresh so the manager reads the new data; Files.write
            // replaces any older content of the file.
            Files.write(manager.getCacheFile().toPath(), out.toByteArray());
            manager.preload();
            manager.refresh();
        } catch (IOException e) {
            Logger.d("RecommendLoader", "load: " + e);
        }
    }
}
