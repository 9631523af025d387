package com.appnext.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the SDK's work off the main thread on a shared pool.
 */
public final class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    /**
     * A cached pool has no bound: it adds a thread whenever none is idle, and idle threads end
     * after 60 seconds.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    public Future<?> startExecute(Runnable runnable) {
        return executor.submit(runnable);
    }
}
