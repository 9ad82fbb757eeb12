package com.cynovio.android.push.notification.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cynovio.android.push.PushLog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helpers of the push notifications.
 */
public final class NotificationUtils {
    private static final String TAG = "NotificationUtils";
    /**
     * Seeded from seconds mod 1,000,000 times 100, so each launch starts elsewhere. For example,
     * 1,700,000,123 s gives 123, which gives 12,300. The largest seed, 99,999,900, fits in an int.
     */
    private static final AtomicInteger lastId = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 1000000) * 100);

    private NotificationUtils() {
    }

    /**
     * @return a new ID, different from those this process has given before
     */
    public static int createNewId() {
        // The mask keeps the ID at 0 or above after the counter wraps past Integer.MAX_VALUE.
        return lastId.incrementAndGet() & Integer.MAX_VALUE;
    }

    /**
     * @param name the resource name, e.g. "notification_sound"
     * @param type the resource type, e.g. "raw"
     * @return the application's resource ID, or 0 when it has none of that name
     */
    public static int getResourceId(Context context, String name, String type) {
        // getIdentifier gives 0 when no resource has that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Opens the URL in the application that views it.
     */
    public static void openURL(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Only a missing viewer is caught; it is logged, and nothing opens.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            PushLog.e(TAG, "No application opens " + url, e);
        }
    }
}
