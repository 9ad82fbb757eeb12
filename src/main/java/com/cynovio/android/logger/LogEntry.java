package com.cynovio.android.logger;

import androidx.annotation.NonNull;

import com.cynovio.android.util.Validate;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One log as the application hands it to a {@link Logger}: its type, level, message, transaction
 * ID and the user fields that go with it.
 */
public class LogEntry {
    private final Map<String, Object> data;
    private final Map<String, Object> userFields;

    /**
     * Type, level and message are checked before any field is stored.
     */
    protected LogEntry(Builder builder) {
        Validate.notNullOrEmpty(builder.logType, "Log type cannot be null or empty.");
        Validate.notNull(builder.logLevel, "Log level cannot be null.");
        Validate.notNull(builder.logMessage, "Log message cannot be null.");
        // Kind-specific fields are copied first, so the four basic fields put after them win over
        // any same-named entry in builder.data.
        this.data = new HashMap<>(builder.data);
        this.data.put(LogData.LOG_TYPE, builder.logType);
        this.data.put(LogData.LOG_LEVEL, builder.logLevel);
        this.data.put(LogData.LOG_MESSAGE, builder.logMessage);
        // Never null or empty: the builder keeps its generated UUID unless it is given a non-empty
        // ID.
        this.data.put(LogData.TRANSACTION_ID, builder.transactionId);
        this.userFields = builder.userFields;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public String getLogType() {
        return (String) data.get(LogData.LOG_TYPE);
    }

    public LogLevel getLogLevel() {
        return (LogLevel) data.get(LogData.LOG_LEVEL);
    }

    public String getLogMessage() {
        return (String) data.get(LogData.LOG_MESSAGE);
    }

    public String getTransactionId() {
        return (String) data.get(LogData.TRANSACTION_ID);
    }

    /**
     * @return the user fields, or null when none were set
     */
    public Map<String, Object> getUserFields() {
        return userFields;
    }

    /**
     * @return a copy of the log's fields, user fields aside
     */
    public Map<String, Object> getAllData() {
        return new HashMap<>(data);
    }

    @Override
    public String toString() {
        // User fields appear only when set, since the map stays null until a field is accepted.
        return "LogEntry" + data + (userFields == null ? "" : " userFields=" + userFields);
    }

    /**
     * Builds a {@link LogEntry}: a "NORMAL" log of level NONE with an empty message and a new
     * transaction ID, unless set otherwise.
     */
    public static class Builder {
        /**
         * Further fields that a kind of log adds beside the basic ones.
         */
        protected final Map<String, Object> data = new HashMap<>();
        private String logType = "NORMAL";
        private LogLevel logLevel = LogLevel.NONE;
        private String logMessage = "";
        /**
         * Generated once per builder, so two entries built from one builder share this ID unless
         * it is reset.
         */
        private String transactionId = UUID.randomUUID().toString();
        private Map<String, Object> userFields;

        public Builder setLogType(String logType) {
            this.logType = logType;
            return this;
        }

        public Builder setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setLogMessage(String logMessage) {
            this.logMessage = logMessage;
            return this;
        }

        /**
         * Sets the transaction ID; a null or empty one keeps the generated ID.
         */
        public Builder setTransactionId(String transactionId) {
            if (transactionId != null && !transactionId.isEmpty()) {
                this.transactionId = transactionId;
            }
            return this;
        }

        /**
         * Sets one user field; null keys and values are ignored.
         */
        public Builder setUserField(String key, Object value) {
            // The map is made on the first accepted field, so an entry with no user fields returns
            // null, not an empty map.
            if (key != null && value != null) {
                if (userFields == null) {
                    userFields = new HashMap<>();
                }
                userFields.put(key, value);
            }
            return this;
        }

        /**
         * Adds the user fields to those already set; null does nothing.
         */
        public Builder setUserFields(Map<String, ?> fields) {
            if (fields != null) {
                // Each pair goes through setUserField, so pairs with a null key or value are
                // dropped one by one and the rest are kept.
                for (Map.Entry<String, ?> field : fields.entrySet()) {
                    setUserField(field.getKey(), field.getValue());
                }
            }
            return this;
        }

        public LogEntry build() {
            return new LogEntry(this);
        }
    }
}
