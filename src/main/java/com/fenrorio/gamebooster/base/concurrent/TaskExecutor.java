package com.fenrorio.gamebooster.base.concurrent;

import com.fenrorio.gamebooster.base.TaskRunner;

/**
 * Background executor; the work runs on {@link TaskRunner}'s threads.
 */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        TaskRunner.execute(task);
    }
}
