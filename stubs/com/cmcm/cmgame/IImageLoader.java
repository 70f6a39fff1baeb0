package com.cmcm.cmgame;

import android.content.Context;
import android.widget.ImageView;

/** Stand-in for the cmgame SDK's image loader interface, which the app implements. */
public interface IImageLoader {
    void loadImage(Context context, String url, ImageView view, int placeholder);
}
