/*
 * Runs purchase tasks on an ExecutorService; by default this is a single thread, so tasks run one
 * at a time in submission order.
 */
package com.cynovio.android.iap;

import com.cynovio.android.function.BiConsumer;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class IapTaskExecutor {
    private final ExecutorService executorService;

    IapTaskExecutor(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public IapTaskExecutor() {
        this(Executors.newSingleThreadExecutor());
    }

    /**
     * The callback is handed to the task, so it runs on the executor thread, not on the caller's
     * thread.
     */
    public <T> void execute(final IapTask<T> task, final BiConsumer<IapResult, T> callback) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                task.execute(callback);
            }
        });
    }

    public void shutdown() {
        executorService.shutdown();
    }

    /**
     * Returns the queued tasks that never started; running tasks are interrupted.
     */
    public List<Runnable> shutdownNow() {
        return executorService.shutdownNow();
    }

    public <T> Future<T> submit(IapTask<T> task) {
        return executorService.submit(task);
    }
}
