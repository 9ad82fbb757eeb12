/*
 * Keeps analytics events in a file-backed queue under the app's files directory and sends them to
 * the push server one at a time. A single shared instance wraps a FileQueue in a
 * BlockingObjectQueue that converts events with AnalyticsEventSerializer, and enqueue writes to it
 * on a background executor. A QueueWorker thread runs while the network is connected and is
 * interrupted when it drops. It peeks the head event, sends it, and removes it only when sending
 * reports success, so a kept event is retried on the next pass. The worker reference is shared by
 * the network callback and callers and changes only under the instance lock.
 */
package com.cynovio.android.push.analytics.internal;

import android.content.Context;
import android.net.NetworkInfo;

import com.cynovio.android.network.NetworkManager;
import com.cynovio.android.network.NetworkReceiver;
import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.analytics.AnalyticsEvent;
import com.cynovio.android.push.analytics.util.BlockingObjectQueue;
import com.cynovio.android.push.analytics.util.FileQueue;
import com.cynovio.android.push.concurrent.NamedExecutor;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * This class manages queue and sends event to NHN Cloud Push servers.
 */
public class AnalyticsDispatcher {
    private static final String TAG = "nnckc";
    private static final String QUEUE_DIRECTORY = "cynovio/push/analytics-queue";
    /**
     * Byte limit handed to FileQueue: 20 * 1024 = 20480.
     */
    private static final int MAX_QUEUE_BYTES = 20 * 1024; // 20 KB

    private static AnalyticsDispatcher instance;

    private final BlockingObjectQueue<AnalyticsEvent> queue;
    private final Executor executor = new NamedExecutor("push-analytics").getExecutor();
    private QueueWorker workerThread;

    private AnalyticsDispatcher(Context context) throws IOException {
        final File queueDirectory = new File(context.getFilesDir(), QUEUE_DIRECTORY);
        final FileQueue fileQueue = new FileQueue(queueDirectory, MAX_QUEUE_BYTES, true);
        queue = new BlockingObjectQueue<>(fileQueue, new AnalyticsEventSerializer());

        // Start worker thread and listen connectivity changed event.
        final Context appContext = context.getApplicationContext();
        // Sending starts at once if the device is already online; otherwise the worker waits for
        // the receiver below to report a connection.
        if (NetworkManager.isConnected(appContext)) {
            startWorker(appContext);
        }

        NetworkManager.registerReceiver(appContext, new NetworkReceiver() {
            @Override
            public void onReceive(NetworkInfo networkInfo) {
                // A null NetworkInfo is treated as disconnected and stops the worker.
                if (networkInfo != null && networkInfo.isConnected()) {
                    startWorker(appContext);
                } else {
                    stopWorker();
                }
            }
        });
    }

    /**
     * Synchronized so concurrent first calls build one instance; if the constructor throws
     * IOException, instance stays null and the next call tries again.
     */
    public static synchronized AnalyticsDispatcher getInstance(Context context) throws IOException {
        if (instance == null) {
            instance = new AnalyticsDispatcher(context);
        }
        return instance;
    }

    private void startWorker(Context context) {
        synchronized (this) {
            // A worker that has exited, for example after a queue IOException, or that has been
            // interrupted is replaced by a new thread; a running one is left alone.
            if (workerThread == null || !workerThread.isRunning()) {
                workerThread = new QueueWorker(context);
                workerThread.start();
            }
        }
    }

    private void stopWorker() {
        synchronized (this) {
            if (workerThread != null) {
                // Interruption makes isRunning false or breaks the 10 ms sleep, so the worker's
                // loop ends.
                workerThread.cancel();
                workerThread = null;
            }
        }
    }

    public void enqueue(final AnalyticsEvent event) {
        // Invalid events never reach the queue; the put runs on the executor so the caller does
        // not wait on file writes.
        if (!event.isValid()) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    queue.put(event);
                } catch (InterruptedException e) {
                    // On interruption the event is logged and dropped, not retried.
                    PushLog.e(TAG, "Failed to put event", e);
                }
            }
        });
    }

    private class QueueWorker extends Thread {
        private final Context context;

        QueueWorker(Context context) {
            this.context = context;
        }

        void cancel() {
            interrupt();
        }

        boolean isRunning() {
            return isAlive() && !isInterrupted();
        }

        @Override
        public void run() {
            while (isRunning()) {
                try {
                    final AnalyticsEvent event = queue.peek();
                    if (event != null && event.isValid()) {
                        final AnalyticsEventSender eventSender = new AnalyticsEventSender(context, event);
                        if (eventSender.send()) {
                            // Removing only after a successful send leaves the event at the head
                            // for the next pass when send returns false.
                            queue.remove();
                        } else {
                            PushLog.e(TAG, "Failed to send analytics event. remaining event count is " + queue.size());
                        }
                    }

                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // Thread.sleep clears the interrupt flag when it throws; setting it again
                    // makes isRunning false so the loop exits.
                    Thread.currentThread().interrupt();
                } catch (IOException e) {
                    PushLog.e(TAG, "Failed to read analytics queue", e);
                    // The queue could not be read, so this worker stops; a later connection event
                    // starts a fresh one.
                    break;
                }
            }
        }
    }
}
