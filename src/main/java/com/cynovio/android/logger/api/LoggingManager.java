/*
 * Process-wide entry point that runs logging requests on one background thread. It either blocks
 * the caller until the result arrives or reports it later through a callback. With a single
 * worker, requests run one at a time in submission order, so a slow request delays every later
 * one.
 */
package com.cynovio.android.logger.api;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class LoggingManager {
    private final LoggingClient client = new LoggingClient.Builder().build();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private LoggingManager() {
        // Nothing
    }

    /**
     * The holder class delays creation until the first call, and class initialization makes it
     * happen once.
     */
    public static LoggingManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Blocks the caller until the request finishes. An interrupt while waiting throws
     * InterruptedException, but the queued task still runs.
     */
    public LoggingResponse execute(final LoggingRequest request) throws InterruptedException, LoggingException {
        Future<LoggingResponse> future = executor.submit(new Callable<LoggingResponse>() {
            @Override
            public LoggingResponse call() throws Exception {
                return client.execute(request);
            }
        });

        try {
            return future.get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            // Any other cause, such as a runtime error from the client, comes back wrapped in
            // RuntimeException.
            if (cause instanceof LoggingException) {
                throw (LoggingException) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    public void executeAsync(final LoggingRequest request, final LoggingCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The callback runs on the executor thread, not the caller's, and only
                // LoggingException is routed to onFailure.
                try {
                    LoggingResponse response = client.execute(request);
                    callback.onSuccess(request, response);
                } catch (LoggingException e) {
                    callback.onFailure(e.getResult());
                }
            }
        });
    }

    private static class SingletonHolder {
        private static final LoggingManager instance = new LoggingManager();
    }

    public interface LoggingCallback {
        void onSuccess(LoggingRequest request, LoggingResponse response);

        void onFailure(LoggingResult result);
    }
}
