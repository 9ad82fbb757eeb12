/*
 * Holds constant strings for the notification code; the nested holder keeps the runtime permission
 * name that PushNotificationManager requests from the user.
 */
package com.cynovio.android.push.notification;

public final class NotificationConstants {
    private NotificationConstants() {

    }

    public static final class PermissionConstants {
        private PermissionConstants() {

        }

        /**
         * POST NOTIFICATIONS permission string.<br>
         * {@link android.Manifest.permission#POST_NOTIFICATIONS}
         */
        public static final String POST_NOTIFICATIONS_PERMISSION = "android.permission.POST_NOTIFICATIONS";
    }
}
