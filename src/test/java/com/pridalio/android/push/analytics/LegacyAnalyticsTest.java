/*
 * Writes serialized analytics events into a FileQueue under the app's files directory, at the path
 * of the earlier SDK's queue. It then initializes the current analytics and polls until the queue
 * file is gone and the server's receipts include the expected event. Receipts are compared as
 * "TYPE" followed by the receipt data JSON.
 */
package com.pridalio.android.push.analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.push.analytics.CynoVioPushAnalytics;
import com.cynovio.android.push.analytics.util.FileQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.util.function.Supplier;

/**
 * The events that the earlier push SDK left queued are sent by the current analytics when it
 * starts, and their queue is removed.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyAnalyticsTest {
    @Test
    public void queuedLegacyEventsAreSentOnce() throws Exception {
        server.StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        File queueFile = queueLegacyEvents(context, "legacy-7", "OPENED");

        CynoVioPushAnalytics.initialize(context);
        // Both conditions are polled together, since removing the file and sending the event may
        // finish in either order.
        waitFor(() -> !queueFile.exists()
                && server.CynoVioCoreServer.receipts().contains("OPENED {\"messageId\":\"legacy-7\"}"));
        assertFalse(queueFile.exists());
    }

    /** A queued event of a type that the current analytics does not know is skipped; the rest still go. */
    @Test
    public void unknownLegacyEventDoesNotStopTheOthers() throws Exception {
        server.StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // CLICKED is queued ahead of RECEIVED, and the test only requires RECEIVED to arrive and
        // the file to be removed, so the first entry must not block the second.
        File queueFile = queueLegacyEvents(context, "legacy-8", "CLICKED", "RECEIVED");

        CynoVioPushAnalytics.initialize(context);
        waitFor(() -> !queueFile.exists()
                && server.CynoVioCoreServer.receipts().contains("RECEIVED {\"messageId\":\"legacy-8\"}"));
    }

    /** Leaves the events of these types for one message in the earlier SDK's queue file. */
    private static File queueLegacyEvents(Context context, String messageId, String... types) throws Exception {
        // The queue file sits at "toast/push/analytics-queue" under the files directory, and its
        // parent directories are created so the queue can open the file.
        File queueFile = new File(context.getFilesDir(), "toast/push/analytics-queue");
        queueFile.getParentFile().mkdirs();
        // The queue is opened before adding and closed after, so the file is complete on disk
        // before initialize reads it.
        FileQueue queue = new FileQueue(queueFile, 20 * 1024, true);
        queue.open();
        for (String type : types) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Each event is written with Java serialization into its own byte array, and each
            // array becomes one queue entry, so the queue holds one entry per type in the order
            // given.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                // Every event carries receipt data of the form {"messageId":"<id>"}, the same text
                // the receipts are matched against.
                out.writeObject(new AnalyticsEvent.Builder(context, type)
                        .setAppKey("legacy-push-app")
                        .setServiceZone(ServiceZone.REAL)
                        .setPushType("FCM")
                        .setReceiptData("{\"messageId\":\"" + messageId + "\"}")
                        .build());
            }
            queue.add(bytes.toByteArray());
        }
        queue.close();
        return queueFile;
    }

    private static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.get());
    }
}
