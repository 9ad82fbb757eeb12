/*
 * Moves analytics events left in a legacy on-disk queue into the current analytics pipeline.
 * migrate() returns at once when the queue path does not exist. Otherwise it starts a background
 * thread that opens the FileQueue, deserializes each entry into a legacy AnalyticsEvent, converts
 * it with AnalyticsEventConverter and sends it through CynoVioPushAnalytics, then closes and
 * deletes the queue file.
 */
package com.pridalio.android.push.analytics;

import android.content.Context;

import com.cynovio.android.push.PushLog;
import com.cynovio.android.push.analytics.CynoVioPushAnalytics;
import com.cynovio.android.push.analytics.util.FileQueue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;

public class AnalyticsEventMigrator {

    private static final String TAG = "AnalyticsEventMigrator";

    private static final String QUEUE_PATH = "toast/push/analytics-queue";
    private static final int BUFFER_SIZE = 20 * 1024; // 20KB

    public void migrate(Context context) {

        File queuePath = new File(context.getFilesDir(), QUEUE_PATH);
        if (!queuePath.exists()) {
            return;
        }

        // The application context is handed to the thread so the background work does not hold on
        // to the caller's context, such as an Activity.
        Context applicationContext = context.getApplicationContext();
        FileQueue queue = new FileQueue(queuePath, BUFFER_SIZE, true);

        Thread thread = new MigrationThread(applicationContext, queue);
        thread.start();
    }

    private static class MigrationThread extends Thread {

        private final Context context;
        private final FileQueue queue;

        public MigrationThread(Context context, FileQueue queue) {
            this.context = context;
            this.queue = queue;
        }

        @Override
        public void run() {
            try {
                queue.open();
                while (!queue.isEmpty()) {
                    // Each entry fails on its own: a corrupt entry, a wrong class, an unknown zone
                    // name or a conversion error is logged, and the loop goes back to the isEmpty
                    // check for the next entry.
                    try {
                        ByteArrayInputStream rawData = new ByteArrayInputStream(queue.poll());
                        ObjectInputStream is = new ObjectInputStream(rawData);
                        AnalyticsEvent event = (AnalyticsEvent) is.readObject();
                        com.cynovio.android.push.analytics.AnalyticsEvent newEvent = AnalyticsEventConverter.convert(context, event);
                        CynoVioPushAnalytics.sendEvent(context, newEvent);
                    } catch (IOException | ClassNotFoundException | RuntimeException e) {
                        PushLog.e(TAG, "Failed to send event");
                    }
                }
                // An IOException from open or close skips this step and the deletion, which leaves
                // the file in place for a later migrate() call.
                queue.close();

                File queuePath = queue.getFile();
                // A failed delete is only logged; the file still exists, so a later migrate()
                // starts another pass over it.
                boolean deleted = queuePath.delete();
                if (!deleted) {
                    PushLog.e(TAG, "Failed to delete toast analytics event queue file.");
                }
            } catch (IOException e) {
                PushLog.e(TAG, "An error occurred during analytics event migration.", e);
            }
        }
    }
}
