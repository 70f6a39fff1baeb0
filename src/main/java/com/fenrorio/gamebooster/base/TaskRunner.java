/*
 * Static gateway for threading. execute hands work to a shared, unbounded cached thread pool, and
 * postDelayed queues work on a handler bound to the main looper.
 */
package com.fenrorio.gamebooster.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on background threads (execute) or later on the main thread (postDelayed).
 */
public class TaskRunner {
    /**
     * A cached pool makes new threads on demand and reuses idle ones, so tasks never wait in a
     * queue for a free thread.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Already bound to the main looper, so postDelayed works even if init is never called.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        // Rebinds to the context's main looper, which is the same main thread, so callers see no
        // change in where tasks run.
        mainHandler = new Handler(context.getMainLooper());
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }
}
