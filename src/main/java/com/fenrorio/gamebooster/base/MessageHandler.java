package com.fenrorio.gamebooster.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler on the main thread that hands each message to its callback, so worker threads can post
 * view updates.
 */
public class MessageHandler extends Handler {
    private final MessageCallback callback;

    public MessageHandler(MessageCallback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        callback.handleMessage(msg);
    }

    public interface MessageCallback {
        void handleMessage(Message msg);
    }
}
