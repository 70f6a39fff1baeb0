package com.fenrorio.gamebooster.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NoCache;

/**
 * The news pages' Volley requests: one queue for the app (HttpURLConnection, so the JVM proxy
 * settings apply), and article pictures loaded into image views.
 */
public class ArticleRequestHelper {
    private static RequestQueue queue;

    public ArticleRequestHelper(Context context) {
    }

    public static synchronized RequestQueue getQueue() {
        if (queue == null) {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }

    /** Shows the picture at url in the view once loaded (the view keeps what it shows on failure). */
    public void loadImage(String url, final ImageView view) {
        if (url == null || url.isEmpty()) {
            return;
        }
        getQueue().add(new ImageRequest(url, view::setImageBitmap, 0, 0, ImageView.ScaleType.CENTER_CROP,
                Bitmap.Config.RGB_565, null));
    }
}
