/*
 * Builds a log from the application's values. Build checks that type, level and message are set,
 * copies the user fields into a new entry, then writes the basic fields over them, so a user field
 * named like logType or body is replaced. Each build makes a fresh map, so one builder can make
 * many entries.
 */
package com.pridalio.android.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.util.Validate;

import java.util.Map;
import java.util.UUID;

/**
 * One log as the application hands it to {@link ToastLogger}: its type, level and message, a
 * transaction ID (a new one unless set) and the user fields that go with it, as fields of their
 * own beside the basic ones.
 */
public class LogEntry extends LogData {
    private static final long serialVersionUID = -3121713411520541442L;

    protected LogEntry(@NonNull LogEntry logEntry) {
        super(logEntry);
    }

    /**
     * Private, so entries outside subclasses come only from the Builder.
     */
    private LogEntry() {
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String logType;
        private LogLevel logLevel;
        private String logMessage;
        private String transactionId;
        /**
         * The map is read only in build, so changes made to it after setUserFields and before
         * build appear in the entry.
         */
        private Map<String, Object> userFields;

        public Builder setLogType(@NonNull String logType) {
            this.logType = logType;
            return this;
        }

        public Builder setLogLevel(@NonNull LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setLogMessage(@NonNull String logMessage) {
            this.logMessage = logMessage;
            return this;
        }

        public Builder setTransactionId(@Nullable String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public Builder setUserFields(@Nullable Map<String, Object> userFields) {
            this.userFields = userFields;
            return this;
        }

        @NonNull
        public LogEntry build() {
            Validate.notNullOrEmpty(logType, "Log type cannot be null or empty.");
            Validate.notNull(logLevel, "Log level cannot be null.");
            Validate.notNull(logMessage, "Log message cannot be null.");
            LogEntry entry = new LogEntry();
            if (userFields != null) {
                for (Map.Entry<String, Object> field : userFields.entrySet()) {
                    // A null value here is dropped by putValue, not stored.
                    entry.putValue(field.getKey(), field.getValue());
                }
            }
            entry.putValue(LOG_TYPE, logType);
            // Stored as the enum name, which LogData.getLogLevel parses back.
            entry.putValue(LOG_LEVEL, logLevel.name());
            entry.putValue(LOG_MESSAGE, logMessage);
            // A null or empty ID gets a random UUID, so each build without an ID, even on the same
            // builder, gets a different one.
            entry.putValue(TRANSACTION_ID, transactionId != null && !transactionId.isEmpty()
                    ? transactionId : UUID.randomUUID().toString());
            return entry;
        }
    }
}
