/*
 * execute checks connectivity on the calling thread, then starts a new thread that sends a GET
 * with the package, channel and version code. That thread maps the HTTP result to exactly one
 * callback. Every result, offline included, is posted to the main looper, so callbacks never run
 * on the worker thread.
 */
package com.lanvenor.autoupdater.checker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.lanvenor.autoupdater.utils.AppInfoUtils;
import com.lanvenor.autoupdater.version.VersionProfile;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Asks the version server for the newest version of this app and channel, on a background thread,
 * and answers on the main thread: a profile (200), no update (204), nothing published (404), or an
 * error: 257 bad answer, 258 read error, 259 offline, 260 server error, 261 no connection.
 */
public class VersionCheckTask {
    static final String URL = "http://update.example/autoupdater/version.json";
    private final Context context;
    private final UpdateCheckCallback callback;
    private final Handler main = new Handler(Looper.getMainLooper());

    public VersionCheckTask(Context context, UpdateCheckCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void execute() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Offline is reported without starting a thread, but it is still posted, so the callback
        // never runs inside execute.
        if (network == null || !network.isConnected()) {
            main.post(() -> callback.error(259));
            return;
        }
        final String url = URL + "?package=" + context.getPackageName() + "&channel="
                + AppInfoUtils.getChannel(context) + "&versionCode=" + AppInfoUtils.getVersionCode(context);
        new Thread(() -> {
            HttpURLConnection conn;
            int code;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // getResponseCode sends the request, so connection failures surface here.
                code = conn.getResponseCode();
            } catch (ConnectException | UnknownHostException | SocketTimeoutException e) {
                main.post(() -> callback.error(261));
                return;
            } catch (IOException e) {
                main.post(() -> callback.error(258));
                return;
            }
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                main.post(callback::unpublished);
            } else if (code == HttpURLConnection.HTTP_NO_CONTENT) {
                main.post(callback::versionUpToDate);
            } else if (code != HttpURLConnection.HTTP_OK) {
                main.post(() -> callback.error(260));
            } else {
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    // read returns -1 at end of stream, which ends the loop; a read into this
                    // non-empty buffer blocks rather than returning 0.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    // The body is decoded as UTF-8, and a JSONException from parse gives 257.
                    final VersionProfile profile = VersionProfile.parse(out.toString("UTF-8"));
                    main.post(() -> callback.versionReady(profile));
                } catch (JSONException e) {
                    main.post(() -> callback.error(257));
                } catch (IOException e) {
                    main.post(() -> callback.error(258));
                }
            }
        }).start();
    }
}
