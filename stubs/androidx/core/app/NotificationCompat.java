// Small replacement for androidx.core's NotificationCompat (an AAR that no registry here serves):
// the builder hands on to the framework's Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

/**
 * Each call goes straight to the framework Notification.Builder or Notification.Action.Builder
 * with no API-level check. In androidx each call is guarded by version, so here members such as
 * the channel constructor and setChannelId (API 26) fail on older devices where the library would
 * not.
 */
public class NotificationCompat {
    public static final int PRIORITY_MIN = -2;
    public static final int PRIORITY_LOW = -1;
    public static final int PRIORITY_DEFAULT = 0;
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_MAX = 2;

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        /** Deprecated form: the channel is set later (setChannelId). */
        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        public Builder setChannelId(String channelId) {
            builder.setChannelId(channelId);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setDefaults(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        public Builder setLargeIcon(android.graphics.Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Builder setFullScreenIntent(PendingIntent intent, boolean highPriority) {
            builder.setFullScreenIntent(intent, highPriority);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setTicker(CharSequence tickerText) {
            builder.setTicker(tickerText);
            return this;
        }

        public Builder setWhen(long when) {
            builder.setWhen(when);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setSound(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setVibrate(long[] pattern) {
            builder.setVibrate(pattern);
            return this;
        }

        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Builder setColor(int argb) {
            builder.setColor(argb);
            return this;
        }

        public Builder setNumber(int number) {
            builder.setNumber(number);
            return this;
        }

        public Builder setGroup(String groupKey) {
            builder.setGroup(groupKey);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setLights(int argb, int onMs, int offMs) {
            builder.setLights(argb, onMs, offMs);
            return this;
        }

        public Builder setStyle(BigTextStyle style) {
            builder.setStyle(new Notification.BigTextStyle().bigText(style.text));
            return this;
        }

        public Builder addAction(Action action) {
            builder.addAction(action.action);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }

    /** A big picture style on a builder; build() builds that builder's notification. */
    public static class BigPictureStyle {
        private final Builder builder;
        private final Notification.BigPictureStyle style = new Notification.BigPictureStyle();

        public BigPictureStyle(Builder builder) {
            this.builder = builder;
        }

        public BigPictureStyle setBigContentTitle(CharSequence title) {
            style.setBigContentTitle(title);
            return this;
        }

        public BigPictureStyle setSummaryText(CharSequence text) {
            style.setSummaryText(text);
            return this;
        }

        public BigPictureStyle bigPicture(android.graphics.Bitmap picture) {
            style.bigPicture(picture);
            return this;
        }

        public BigPictureStyle bigLargeIcon(android.graphics.Bitmap icon) {
            style.bigLargeIcon(icon);
            return this;
        }

        public Notification build() {
            builder.builder.setStyle(style);
            return builder.build();
        }
    }

    public static class BigTextStyle {
        private CharSequence text;

        public BigTextStyle bigText(CharSequence text) {
            this.text = text;
            return this;
        }
    }

    public static class Action {
        private final Notification.Action action;

        private Action(Notification.Action action) {
            this.action = action;
        }

        public static final class Builder {
            private final Notification.Action.Builder builder;

            public Builder(int icon, CharSequence title, PendingIntent intent) {
                // The icon id is looked up in the platform's own android package, whereas androidx
                // resolves an int icon against the app's resources.
                builder = new Notification.Action.Builder(
                        android.graphics.drawable.Icon.createWithResource("android", icon), title, intent);
            }

            public Builder addRemoteInput(RemoteInput remoteInput) {
                builder.addRemoteInput(remoteInput.toFramework());
                return this;
            }

            public Builder setAllowGeneratedReplies(boolean allow) {
                builder.setAllowGeneratedReplies(allow);
                return this;
            }

            public Action build() {
                return new Action(builder.build());
            }
        }
    }
}
