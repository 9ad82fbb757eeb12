/*
 * Holds how a push notification is shown: whether it appears in the foreground, whether it sets a
 * badge, its priority, and the names of its small icon and sound file. Game code fills a Builder
 * from newBuilder and calls build, which copies the values into an object that has no setters. The
 * from method reads the same fields back from their JSON form through ValueObject.fromJson.
 */
package com.pridalio.android.gamebase.base.push.data;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.log.Logger;

/**
 * How a push notification is shown; its fields are its JSON form.
 */
public class GamebaseNotificationOptions extends ValueObject {
    private boolean foregroundEnabled;
    private boolean badgeEnabled;
    private int priority;
    private String smallIconName;
    private String soundFileName;

    private GamebaseNotificationOptions() {
    }

    /**
     * Copies each builder field. If the builder changes after build, objects it already built keep
     * their values.
     */
    private GamebaseNotificationOptions(Builder builder) {
        this.foregroundEnabled = builder.foregroundEnabled;
        this.badgeEnabled = builder.badgeEnabled;
        this.priority = builder.priority;
        this.smallIconName = builder.smallIconName;
        this.soundFileName = builder.soundFileName;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Reads options from their JSON form, or null when the text is not one.
     */
    public static GamebaseNotificationOptions from(String json) {
        // Any parse failure is logged with the input text and turns into null instead of an
        // exception, so callers must check for null.
        try {
            return fromJson(json, GamebaseNotificationOptions.class);
        } catch (Exception e) {
            Logger.w("GamebaseNotificationOptions", "GamebaseNotificationOptions.from(" + json + ")\n : " + e.getMessage());
            return null;
        }
    }

    /**
     * Whether a notification is shown while the app is in the foreground.
     */
    public boolean isForegroundEnabled() {
        return foregroundEnabled;
    }

    public boolean isBadgeEnabled() {
        return badgeEnabled;
    }

    /**
     * When setPriority was never called, this is 0, the builder's default int.
     */
    public int getPriority() {
        return priority;
    }

    public String getSmallIconName() {
        return smallIconName;
    }

    public String getSoundFileName() {
        return soundFileName;
    }

    /**
     * Starts with false, false, 0, null and null. Because build copies, calling it again after
     * changing a setting gives a separate object, and the earlier one is left as it was.
     */
    public static class Builder {
        private boolean foregroundEnabled;
        private boolean badgeEnabled;
        private int priority;
        private String smallIconName;
        private String soundFileName;

        private Builder() {
        }

        public Builder enableForeground(boolean foregroundEnabled) {
            this.foregroundEnabled = foregroundEnabled;
            return this;
        }

        public Builder enableBadge(boolean badgeEnabled) {
            this.badgeEnabled = badgeEnabled;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setSmallIconName(String smallIconName) {
            this.smallIconName = smallIconName;
            return this;
        }

        public Builder setSoundFileName(String soundFileName) {
            this.soundFileName = soundFileName;
            return this;
        }

        public GamebaseNotificationOptions build() {
            return new GamebaseNotificationOptions(this);
        }
    }
}
