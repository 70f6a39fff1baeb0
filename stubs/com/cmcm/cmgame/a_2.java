package com.cmcm.cmgame;

import android.app.Application;

/**
 * Stand-in for the cmgame mini-game SDK (obfuscated, not served; its game server can't be reached
 * here). init keeps the settings and loads the game list from the configured host
 * ({@link GameManager}); {@link GameView} shows it and reports clicks to the listener set here.
 */
public class a_2 {
    static IImageLoader sImageLoader;
    static b_2 sClickListener;

    /** Keeps the settings and loads the game list. */
    public static void a(Application app, com.cmcm.cmgame.gamedata.a_2 config, IImageLoader imageLoader,
                         boolean debug) {
        com.cmcm.cmgame.utils.GameEnv.set(app, config.appId, config.host, config.reward);
        sImageLoader = imageLoader;
        GameManager.load();
    }

    /** The version text. */
    public static String e() {
        return "stand-in";
    }

    /** Sets the listener told of game clicks. */
    public static void a(b_2 listener) {
        sClickListener = listener;
    }

    /** reloads the game list */
    public static void b() {
        GameManager.load();
    }
}
