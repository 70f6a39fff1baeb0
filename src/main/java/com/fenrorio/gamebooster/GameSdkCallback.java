package com.fenrorio.gamebooster;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cmcm.cmgame.IImageLoader;

/**
 * Loads the pictures of the mini-game SDK (game icons) with Glide.
 */
public class GameSdkCallback implements IImageLoader {
    @Override
    public void loadImage(Context context, String url, ImageView view, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).into(view);
    }
}
