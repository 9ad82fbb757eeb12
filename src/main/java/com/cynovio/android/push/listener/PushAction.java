package com.cynovio.android.push.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.push.message.ButtonInfo;
import com.cynovio.android.push.message.CynoVioPushMessage;

/**
 * An action button of a notification that the user pressed.<br/>
 * 알림의 액션 정보입니다.
 */
public class PushAction {
    /**
     * What the button does.
     */
    public enum ActionType {
        /**
         * Sends the text the user typed in the notification.
         */
        REPLY,
        /**
         * Opens the application.
         */
        OPEN_APP,
        /**
         * Opens the button's link.
         */
        OPEN_URL,
        /**
         * Dismisses the notification.
         */
        DISMISS;

        /**
         * @return the action of the button type, or null for UNKNOWN
         */
        @Nullable
        public static ActionType from(ButtonInfo.ButtonType buttonType) {
            // A null button type gives null. Every other type except UNKNOWN must have an
            // ActionType of the same name, or valueOf throws IllegalArgumentException.
            return buttonType == null || buttonType == ButtonInfo.ButtonType.UNKNOWN ? null : valueOf(buttonType.name());
        }

        /**
         * @return the action of the name, or null for an unknown name
         */
        @Nullable
        public static ActionType from(String name) {
            // Searched by hand instead of with valueOf, so a null or unknown name returns null
            // rather than throwing.
            for (ActionType type : values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
            return null;
        }
    }

    private final ActionType actionType;
    private final int notificationId;
    private final String notificationChannel;
    private final CynoVioPushMessage message;
    private final String userText;

    private PushAction(Builder builder) {
        this.actionType = builder.actionType;
        this.notificationId = builder.notificationId;
        this.notificationChannel = builder.notificationChannel;
        this.message = builder.message;
        this.userText = builder.userText;
    }

    @NonNull
    public static Builder newBuilder(@NonNull ActionType actionType) {
        return new Builder(actionType);
    }

    @NonNull
    public ActionType getActionType() {
        return actionType;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getNotificationChannel() {
        return notificationChannel;
    }

    public CynoVioPushMessage getMessage() {
        return message;
    }

    /**
     * @return the text the user typed for a REPLY, else null
     */
    @Nullable
    public String getUserText() {
        return userText;
    }

    @Override
    public String toString() {
        // Only the message's ID is written, or null when no message was set.
        return "PushAction{actionType=" + actionType + ", notificationId=" + notificationId + ", notificationChannel='"
                + notificationChannel + "', userText='" + userText + "', message=" + (message == null ? null : message.getMessageId()) + "}";
    }

    public static class Builder {
        private final ActionType actionType;
        /**
         * Stays 0 unless set. The channel, message and user text stay null unless set.
         */
        private int notificationId;
        private String notificationChannel;
        private CynoVioPushMessage message;
        private String userText;

        /**
         * Only newBuilder makes a builder from outside the package. The action type is fixed here
         * and has no setter.
         */
        Builder(ActionType actionType) {
            this.actionType = actionType;
        }

        public Builder setNotificationId(int notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        public Builder setNotificationChannel(String notificationChannel) {
            this.notificationChannel = notificationChannel;
            return this;
        }

        public Builder setMessage(CynoVioPushMessage message) {
            this.message = message;
            return this;
        }

        public Builder setUserText(String userText) {
            this.userText = userText;
            return this;
        }

        /**
         * The action copies the builder's fields, so setting them again later does not change an
         * action already built.
         */
        public PushAction build() {
            return new PushAction(this);
        }
    }
}
