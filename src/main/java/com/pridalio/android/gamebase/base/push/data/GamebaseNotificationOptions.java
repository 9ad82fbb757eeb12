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

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Reads options from their JSON form, or null when the text is not one.
     */
    public static GamebaseNotificationOptions from(String json) {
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

    public int getPriority() {
        return priority;
    }

    public String getSmallIconName() {
        return smallIconName;
    }

    public String getSoundFileName() {
        return soundFileName;
    }

    public static class Builder {
        private final GamebaseNotificationOptions options = new GamebaseNotificationOptions();

        private Builder() {
        }

        public Builder enableForeground(boolean foregroundEnabled) {
            options.foregroundEnabled = foregroundEnabled;
            return this;
        }

        public Builder enableBadge(boolean badgeEnabled) {
            options.badgeEnabled = badgeEnabled;
            return this;
        }

        public Builder setPriority(int priority) {
            options.priority = priority;
            return this;
        }

        public Builder setSmallIconName(String smallIconName) {
            options.smallIconName = smallIconName;
            return this;
        }

        public Builder setSoundFileName(String soundFileName) {
            options.soundFileName = soundFileName;
            return this;
        }

        public GamebaseNotificationOptions build() {
            GamebaseNotificationOptions built = new GamebaseNotificationOptions();
            built.foregroundEnabled = options.foregroundEnabled;
            built.badgeEnabled = options.badgeEnabled;
            built.priority = options.priority;
            built.smallIconName = options.smallIconName;
            built.soundFileName = options.soundFileName;
            return built;
        }
    }
}
