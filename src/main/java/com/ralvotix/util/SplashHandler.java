package com.ralvotix.util;

import com.fenrorio.gamebooster.base.MessageHandler;

/**
 * The splash screen's handler: a {@link MessageHandler} under the ad module's names.
 */
public class SplashHandler extends MessageHandler {

    public SplashHandler(HandleCallback callback) {
        super(callback);
    }

    public interface HandleCallback extends MessageHandler.MessageCallback {
    }
}
