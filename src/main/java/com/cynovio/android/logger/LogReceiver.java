package com.cynovio.android.logger;

import com.cynovio.android.logger.filter.LogFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Log receiver and log processor by separate thread.
 */
class LogReceiver {

    private static final int QUEUE_CAPACITY = 2048;

    /**
     * This is bounded so that log() rejects instead of growing without limit. 2048 is shared by
     * nothing else.
     */
    private final BlockingQueue<LogData> queue = new LinkedBlockingDeque<>(QUEUE_CAPACITY);
    private final List<LogFilter> filters = new CopyOnWriteArrayList<>();
    private final List<LogProcessor.Processor> processors = new CopyOnWriteArrayList<>();

    private DispatchThread dispatchThread;
    private ReceiverCallback callback;

    /**
     * Start dispatch thread
     */
    void start() {
        startThread();
    }

    /**
     * Enqueue log.
     *
     * @param log log data
     */
    boolean offer(LogData log) {
        return queue.offer(log);
    }

    /**
     * Add log filter.
     *
     * @param filter log filter
     */
    void addFilter(LogFilter filter) {
        filters.add(filter);
    }

    /**
     * Add log processor.
     *
     * @param processor log processor
     */
    void addProcessor(LogProcessor.Processor processor) {
        processors.add(processor);
    }

    /**
     * Set receiver callback.
     *
     * @param callback callback
     */
    void setCallback(ReceiverCallback callback) {
        this.callback = callback;
    }

    /**
     * Stop dispatch thread
     */
    void stop() {
        stopThread();
    }

    /**
     * Start dispatch thread.
     */
    private void startThread() {
        synchronized (this) {
            // start() is idempotent. A second call while the thread exists starts nothing.
            if (dispatchThread == null) {
                dispatchThread = new DispatchThread();
                dispatchThread.start();
            }
        }
    }

    /**
     * Shutdown dispatch thread.
     */
    private void stopThread() {
        synchronized (this) {
            if (dispatchThread != null) {
                // The reference is kept after shutdown, so start() after stop() does not start a
                // new thread.
                dispatchThread.shutdown();
            }
        }
    }

    /**
     * Notify log batch.
     *
     * @param logs the log data list
     */
    private void notifyBatch(List<LogData> logs) {
        if (callback != null) {
            callback.onBatch(logs);
        }
    }

    /**
     * Notify log batch filtered by log filter.
     *
     * @param logs   the log data list
     * @param filter the log filter
     */
    private void notifyFilteredBatch(List<LogData> logs, LogFilter filter) {
        if (callback != null) {
            callback.onFilteredBatch(logs, filter);
        }
    }

    /**
     * Log processing thread
     */
    private class DispatchThread extends Thread {

        /**
         * Drain and retrieve all logs from log queue
         *
         * @return log data list
         */
        private List<LogData> drainQueue() throws InterruptedException {
            List<LogData> logs = new ArrayList<>();
            // This blocks until at least one log arrives, unless the thread is interrupted. The
            // later polls follow an isEmpty check, and this thread is the only consumer, so they
            // return a log at once and the batch is everything queued so far.
            LogData first = currentThread().isInterrupted() ? queue.poll() : queue.take();
            if (first != null) {
                logs.add(first);
            }
            while (!queue.isEmpty()) {
                logs.add(queue.poll());
            }

            return logs;
        }

        /**
         * Interrupt queue take blocking.
         */
        void shutdown() {
            interrupt();
        }

        /**
         * Log processing thread routine.
         */
        @Override
        public void run() {
            // After interrupt, the loop still continues while logs remain queued. The catch below
            // restores the interrupt flag so that this condition sees it.
            while (!currentThread().isInterrupted() || !queue.isEmpty()) { // Keep running if queue is not empty.
                try {
                    List<LogData> logs = drainQueue();

                    // Process logs on each processors.
                    for (LogProcessor.Processor processor : processors) {
                        // Apply processor to all logs
                        for (LogData log : logs) {
                            // Each processor gets a copy, and only its returned map is merged
                            // back. Processors run in registration order, so later ones see
                            // earlier modifications.
                            Map<String, Object> modifications = processor.process(new LogData(log));
                            log.putAll(modifications);
                        }
                    }

                    // Filter logs
                    List<LogData> logsForCallback = new ArrayList<>(logs); // Not deep copy all log data items.
                    // Filters run in order. A log removed by one filter is not offered to later
                    // filters, and it is reported once, against the first filter that matched it.
                    for (LogFilter filter : filters) {
                        if (!filter.isEnabled()) {
                            continue;
                        }

                        List<LogData> filteredLogs = new ArrayList<>();
                        for (LogData log : logsForCallback) {
                            // A filter result of 1 means the log is filtered out.
                            if (1 == filter.filter(new LogData(log))) {
                                filteredLogs.add(log);
                            }
                        }
                        if (filteredLogs.size() > 0) {
                            logsForCallback.removeAll(filteredLogs);
                            notifyFilteredBatch(filteredLogs, filter);
                        }
                    }

                    // Send processed all logs to result callback.
                    if (logsForCallback.size() > 0) {
                        notifyBatch(logsForCallback);
                    }

                    // This short pause lets more logs accumulate, so the next drain forms a larger
                    // batch.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Log receiver callback
     */
    interface ReceiverCallback {

        /**
         * Notify log batch after processors process logs.
         *
         * @param logs processed log data
         */
        void onBatch(List<LogData> logs);

        /**
         * Notify log batch filtered by log filter.
         *
         * @param logs   the log data list
         * @param filter the log filter
         */
        void onFilteredBatch(List<LogData> logs, LogFilter filter);
    }
}
