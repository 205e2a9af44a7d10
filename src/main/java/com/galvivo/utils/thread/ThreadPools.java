/*
 * Holds one lazily created, process-wide cached thread pool that execute hands tasks to.
 */
package com.galvivo.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared cached thread pool for short background jobs.
 */
public class ThreadPools {
    private static ThreadPools instance;
    /**
     * A cached pool starts a new thread whenever all of its threads are busy and reuses idle ones,
     * so the thread count has no fixed cap.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized ThreadPools getInstance() {
        if (instance == null) {
            instance = new ThreadPools();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
