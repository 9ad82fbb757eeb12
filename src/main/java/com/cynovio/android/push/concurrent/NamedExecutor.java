/*
 * Wraps a single-thread executor whose one worker carries the given name, so tasks passed through
 * getExecutor run one at a time in the order given.
 */
package com.cynovio.android.push.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A single worker thread with a name, running its tasks in order.
 */
public class NamedExecutor {
    private final ExecutorService executor;

    public NamedExecutor(final String name) {
        this.executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                // As a daemon, the worker does not keep the JVM from exiting.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public Executor getExecutor() {
        return executor;
    }
}
