package com.cynovio.android.logger;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.cynovio.android.logger.api.LoggingException;
import com.cynovio.android.logger.api.LoggingManager;
import com.cynovio.android.logger.api.LoggingRequest;
import com.cynovio.android.logger.api.LoggingResponse;
import com.cynovio.android.logger.api.LoggingResult;
import com.cynovio.android.logger.storage.LogStorage;
import com.cynovio.android.logger.storage.LogStorageException;
import com.cynovio.android.network.NetworkManager;
import com.cynovio.android.network.NetworkReceiver;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Sending logs to the logging server. If sending logs failed, stores logs in local storage.
 */
class LogSender {

    private static final String TAG = "LogTransfer";
    private static final int QUEUE_CAPACITY = 2048;

    private final Context context;
    private final URL url;
    private final String projectName;

    private final BlockingQueue<LogBatch> pendingQueue;

    private SenderThread senderThread;
    private NetworkReceiver networkReceiver;
    private SenderCallback callback;

    /**
     * Log transfer.
     *
     * @param context     context
     * @param url         request url
     * @param projectName project name
     */
    LogSender(Context context, URL url, String projectName) {
        // The application context is kept so the sender does not retain a short-lived component
        // such as an Activity.
        this.context = context.getApplicationContext();
        this.url = url;
        this.projectName = projectName;
        this.pendingQueue = new LinkedBlockingDeque<>(QUEUE_CAPACITY);
    }

    /**
     * Log transfer.
     *
     * @param context     context
     * @param url         request url
     * @param projectName project name
     * @throws MalformedURLException raised if {@code url} is malformed.
     */
    LogSender(Context context, String url, String projectName) throws MalformedURLException {
        this(context, new URL(url), projectName);
    }

    /**
     * Start log transfer thread.
     */
    void start() {
        startSenderThread();
        registerNetwork();
    }

    /**
     * Stop log transfer thread.
     */
    void stop() {
        stopSenderThread();
        unregisterNetwork();
    }

    /**
     * Enqueue batch.
     *
     * @param logs batch of log data
     */
    void enqueue(List<LogData> logs) throws InterruptedException {
        // This blocks the caller when 2048 batches are pending.
        pendingQueue.put(new LogBatch(logs));
    }

    /**
     * Set callback
     *
     * @param callback log sender callback
     */
    void setCallback(SenderCallback callback) {
        this.callback = callback;
    }

    /**
     * Poke for batch processing.
     * <p>
     * If there are currently no elements in the queue, pokes the log batch processing.
     */
    void requestFlush() {
        // The empty batch only wakes the sender thread. If work is already queued, the thread will
        // wake anyway, so nothing is added.
        if (!pendingQueue.isEmpty()) {
            return;
        }

        // An empty batch skips transfer and storage. Its only effect is that the loop reaches
        // requeueStored and pulls one stored batch back.
        pendingQueue.offer(new LogBatch());
    }

    /**
     * Send all log batches in pending queue.
     *
     * @throws InterruptedException raised the thread is blocked with taking elements in pending queue.
     */
    private void drainPendingQueue() throws InterruptedException {
        // poll can still return null if the queue emptied after the check, hence the null skip.
        while (!pendingQueue.isEmpty()) {
            LogBatch batch = pendingQueue.poll();
            if (batch == null) {
                continue;
            }
            sendBatch(batch);
        }
    }

    /**
     * Pop a batch from local storage and requeue it to pending queue.
     *
     * @throws InterruptedException raised the thread is blocked with offering elements in pending queue.
     */
    private void requeueStored() throws InterruptedException {
        LogBatch batch = loadStoredBatch();
        if (batch != null) {
            pendingQueue.offer(batch);
        }
    }

    /**
     * Register network receiver.
     */
    private void registerNetwork() {
        synchronized (this) {
            // Set network changed callback for starts batch sending.
            networkReceiver = new NetworkReceiver() {
                @Override
                public void onReceive(NetworkInfo networkInfo) {
                    // if network is connected
                    if (networkInfo != null && networkInfo.isConnected()) {
                        // A connection event triggers a retry of locally stored batches through
                        // requestFlush.
                        requestFlush();
                    }
                }
            };

            // Add network receiver callback
            NetworkManager.registerReceiver(context, networkReceiver);
        }
    }

    /**
     * Unregister network receiver.
     */
    private void unregisterNetwork() {
        synchronized (this) {
            if (networkReceiver != null) {
                NetworkManager.unregisterReceiver(context, networkReceiver);
            }
        }
    }

    private LoggingResponse transfer(LogBatch batch) throws LoggingException, InterruptedException {
        // The timestamp is set again on every attempt, including retries of stored batches.
        batch.setTimestamp(System.currentTimeMillis());

        LoggingRequest request = LoggingRequest.builder(url)
                .body(batch)
                .build();

        final LoggingManager manager = LoggingManager.getInstance();
        return manager.execute(request);
    }

    private static boolean isBreakpadCrash(LogData log) {
        String logType = log.getLogType();
        Object symMethod = log.get("SymMethod");

        // This counts as a crash only when logType is exactly "CRASH" and SymMethod is exactly
        // "breakpad".
        return logType != null && symMethod != null && logType.equals("CRASH") && symMethod.equals("breakpad");
    }

    private static boolean containsCrash(LogBatch batch) {
        for (LogData log : batch) {
            if (isBreakpadCrash(log)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Store batch to local storage.
     *
     * @param batch batch of log data
     */
    private void saveBatch(LogBatch batch) throws InterruptedException {
        try {
            LogStorage.getInstance().save(context, projectName, batch);
        } catch (LogStorageException e) {
            e.printStackTrace();
        }
    }

    /**
     * Load a batch from local storage.
     * <p>
     * Returns only one batch.
     *
     * @return a batch of log data
     */
    private LogBatch loadStoredBatch() throws InterruptedException {
        try {
            return LogStorage.getInstance().load(context, projectName);
        } catch (LogStorageException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Move batch to local storage.
     *
     * @param batch batch of log data
     */
    private void sendBatch(LogBatch batch) throws InterruptedException {
        // Empty batches, including wake-up batches, are neither stored nor reported.
        if (batch.isEmpty()) {
            return;
        }

        try {
            LogStorage.getInstance().store(context, projectName, batch);
            notifySent(batch);
        } catch (LogStorageException e) {
            notifyFailed(batch, e);
        }
    }

    private void notifyBatchReady(List<LogData> successLogs) {
        if (callback != null) {
            callback.onStored(successLogs);
        }
    }

    private void notifyFailed(List<LogData> failedLogs, Exception cause) {
        if (callback != null) {
            callback.onFailed(failedLogs, cause);
        }
    }

    private void notifySent(List<LogData> logs) {
        if (callback != null) {
            callback.onSent(logs);
        }
    }

    /**
     * Start log sending thread.
     */
    private void startSenderThread() {
        synchronized (this) {
            if (senderThread == null) {
                senderThread = new SenderThread();
                senderThread.start();
            }
        }
    }

    /**
     * Shutdown log sending thread.
     */
    private void stopSenderThread() {
        synchronized (this) {
            if (senderThread != null) {
                senderThread.shutdown();
            }
        }
    }

    /**
     * Log sender callback
     */
    interface SenderCallback {

        /**
         * Notify logs accepted by the server.
         *
         * @param logs accepted logs
         */
        void onStored(List<LogData> logs);

        /**
         * Notify failed logs and causes.
         *
         * @param failedLogs failed logs
         * @param cause      failed cause
         */
        void onFailed(List<LogData> failedLogs, Exception cause);

        /**
         * Notify logs moved to local storage.
         *
         * @param sentLogs stored logs
         */
        void onSent(List<LogData> sentLogs);
    }

    /**
     * Thread dedicated to log request transmission tasks.
     */
    private class SenderThread extends Thread {

        private final Object lock = new Object();

        void shutdown() {
            interrupt();
        }

        @Override
        public void run() {
            try {
                // The loop ends only through InterruptedException. Batches still pending at that
                // point are left in the queue unsent.
                while (true) {
                    // Take log batches to transmit.
                    // If the pending queue is empty this method waits for available.
                    LogBatch batch = pendingQueue.take();

                    // Send logs using SDK manager
                    boolean crashDeferrable = false;
                    boolean transferDeferrable = false;
                    LoggingResponse response = null;
                    LoggingException error = null;
                    try {
                        if (!batch.isEmpty()) {
                            response = transfer(batch);
                        }
                    } catch (LoggingException e) {
                        error = e;

                        LoggingResult result = e.getResult();
                        // Result codes 1 to 4 defer the batch to local storage.
                        switch (result.getCode()) {
                            case 1:
                            case 2:
                            case 3:
                                transferDeferrable = true;
                                break;
                            case 4:
                                if (containsCrash(batch)) {
                                    transferDeferrable = false;
                                    crashDeferrable = true;
                                } else {
                                    transferDeferrable = true;
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    // On deferral, the current batch and everything pending go to storage. The
                    // loop skips requeueStored, so stored logs are not pulled back until a later
                    // batch or flush request wakes the thread.
                    if (transferDeferrable) {
                        //
                        // Move the current batch and the remaining pending batches to storage
                        //

                        sendBatch(batch); // Move to storage

                        // After storing the log batch of the current premises, move the rest of the pending logs to Storage.
                        drainPendingQueue();
                        continue;
                    }

                    // Save batch to local storage
                    saveBatch(batch);

                    // With code 4 and a crash present, the other logs are stored like a deferral,
                    // but the Breakpad logs are reported as failed with the original error
                    // instead.
                    if (crashDeferrable) {
                        //
                        // Breakpad crash logs are not moved to storage
                        //

                        // Split batch to Breakpad log batch and other log batch.
                        LogBatch broken = new LogBatch();
                        LogBatch reposted = new LogBatch();
                        for (LogData log : batch) {
                            if (isBreakpadCrash(log)) {
                                reposted.add(log);
                            } else {
                                broken.add(log);
                            }
                        }

                        sendBatch(broken); // Move non-Breakpad logs to storage.
                        // After storing the log batch of the current premises, move the rest of the pending logs to Storage.
                        drainPendingQueue();

                        // Report Breakpad crash logs as failed.
                        if (!reposted.isEmpty()) {
                            notifyFailed(reposted, error);
                        }
                        continue;
                    }

                    // Handling response
                    if (response != null) {
                        // response and error are exclusive. For a non-empty batch, one of them is
                        // set. For an empty batch, neither is set.
                        handleResponse(response, batch);
                    }
                    if (error != null) {
                        notifyFailed(batch, error);
                    }

                    // Load logs from local storage.
                    requeueStored();

                    // Interval up
                    synchronized (lock) {
                        // This is a brief pause between sends. Interrupting the thread here also
                        // ends the loop.
                        lock.wait(10);
                    }
                }
            } catch (InterruptedException e) {
                /* Thread terminate safely. */
            }
        }

        private void handleResponse(LoggingResponse response, LogBatch batch) {
            if (response.isSuccess()) {
                // Logs are keyed by transaction ID. If two logs share an ID, only the last one can
                // be matched to a result.
                Map<String, LogData> logMap = new HashMap<>();
                for (LogData log : batch) {
                    logMap.put(log.getTransactionId(), log);
                }

                List<LoggingResult> results = response.getResults();
                // With no per-log results, a successful response produces no success or failure
                // notification.
                if (results == null) {
                    // No per-log results to report.
                    return;
                }

                List<LogData> successLogs = new ArrayList<>();
                for (LoggingResult result : results) {
                    String transactionId = result.getStringExtra("transactionID");
                    // Results without an ID, or with an ID not in this batch, are ignored. Logs
                    // with no matching result are never reported.
                    if (TextUtils.isEmpty(transactionId)) {
                        continue;
                    }

                    LogData log = logMap.get(transactionId);
                    if (log == null) {
                        continue;
                    }

                    if (result.isSuccess()) {
                        successLogs.add(log);
                    } else {
                        notifyFailed(Collections.singletonList(log), new LoggingException(result.getCode(), result.getMessage()));
                    }
                }

                // This is called even when successLogs is empty.
                notifyBatchReady(successLogs);
            } else {
                // A failed response reports the whole batch with the response's code and message.
                // The batch is not stored.
                notifyFailed(batch, new LoggingException(response.getCode(), response.getMessage()));
            }
        }
    }
}
