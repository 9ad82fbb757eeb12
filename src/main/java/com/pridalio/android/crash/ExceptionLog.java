package com.pridalio.android.crash;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.logger.LogEntry;
import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.util.Validate;

import java.util.Map;

/**
 * The ExceptionLog class represents a crash or exception entry.
 */
public class ExceptionLog extends LogEntry {
    /**
     * Takes values already checked by the builder's build(); the constructor itself repeats no
     * check, so callers outside the builder must supply non-empty crash style, symbol method and
     * dump data or the getters will later throw.
     */
    protected ExceptionLog(
            @NonNull String logType,
            @NonNull LogLevel logLevel,
            @NonNull String logMessage,
            @NonNull String crashStyle,
            @NonNull String symbolMethod,
            @NonNull String dumpData,
            @Nullable String sessionId,
            @Nullable String transactionId,
            @Nullable Map<String, Object> userFields
    ) {
        // The shared fields go through the LogEntry builder first, so the crash-specific keys
        // below are added on top of whatever that entry already holds.
        super(LogEntry.newBuilder()
                .setLogType(logType)
                .setLogLevel(logLevel)
                .setLogMessage(logMessage)
                .setTransactionId(transactionId)
                .setUserFields(userFields)
                .build());

        // These key names are what the getters read back; renaming one here without the matching
        // getter makes that getter fail validation.
        putValue("CrashStyle", crashStyle);
        putValue("SymMethod", symbolMethod);
        putValue("dmpData", dumpData);
        // A null session ID leaves the key absent rather than storing null.
        if (sessionId != null) {
            putValue("SessionID", sessionId);
        }
    }

    /**
     * Copy constructor; it adds no crash keys of its own and relies on the source log already
     * holding them.
     */
    protected ExceptionLog(@NonNull ExceptionLog log) {
        super(log);
    }

    /**
     * Get crash style.
     *
     * @return crash style
     */
    @NonNull
    public String getCrashStyle() {
        // The cast assumes the stored value is a String; a different type under this key throws
        // ClassCastException.
        String crashStyle = (String) getValue("CrashStyle");
        // Throws instead of returning null or empty, so a missing key surfaces here rather than in
        // the caller.
        Validate.notNullOrEmpty(crashStyle, "Crash style cannot be null or empty.");
        return crashStyle;
    }

    /**
     * Get crash symbol method.
     *
     * @return crash symbol method
     */
    @NonNull
    public String getCrashSymbolMethod() {
        String symbolMethod = (String) getValue("SymMethod");
        Validate.notNullOrEmpty(symbolMethod, "Crash symbol method cannot be null or empty.");
        return symbolMethod;
    }

    /**
     * Get dump data.
     *
     * @return dump data
     */
    @NonNull
    public String getCrashDumpData() {
        String dumpData = (String) getValue("dmpData");
        Validate.notNullOrEmpty(dumpData, "Crash dump data cannot be null or empty.");
        return dumpData;
    }

    /**
     * Collects values without checking them; every check happens in build(), so setters may be
     * called in any order and repeated, with the last call winning.
     */
    public static final class Builder {
        @Nullable
        private String logType;
        @Nullable
        private LogLevel logLevel;
        @Nullable
        private String logMessage;
        @Nullable
        private String crashStyle;
        @Nullable
        private String crashSymbolMethod;
        @Nullable
        private String crashDumpData;
        @Nullable
        private String transactionId;
        @Nullable
        private String sessionId;
        @Nullable
        private Map<String, Object> userFields;

        /**
         * Set log type.
         *
         * @param logType log type
         * @return builder
         */
        public Builder setLogType(@NonNull String logType) {
            this.logType = logType;
            return this;
        }

        /**
         * Set log severity.
         *
         * @param logLevel log level
         * @return builder
         */
        public Builder setLogLevel(@NonNull LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        /**
         * A log message.
         *
         * @param logMessage log message
         * @return builder
         */
        public Builder setLogMessage(@NonNull String logMessage) {
            this.logMessage = logMessage;
            return this;
        }

        /**
         * Set crash style.
         *
         * @param crashStyle crash style
         */
        public Builder setCrashStyle(@NonNull String crashStyle) {
            this.crashStyle = crashStyle;
            return this;
        }

        /**
         * Set crash symbol method.
         *
         * @param crashSymbolMethod crash symbol method
         */
        public Builder setCrashSymbolMethod(@NonNull String crashSymbolMethod) {
            this.crashSymbolMethod = crashSymbolMethod;
            return this;
        }

        /**
         * Set dump data.
         *
         * @param crashDumpData crash dump data.
         * @return builder
         */
        public Builder setCrashDumpData(@NonNull String crashDumpData) {
            this.crashDumpData = crashDumpData;
            return this;
        }

        /**
         * Set transaction ID.
         *
         * @param transactionId transaction ID
         * @return builder
         */
        public Builder setTransactionId(@NonNull String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        /**
         * Set session ID.
         *
         * @param sessionId session ID
         * @return builder
         */
        public Builder setSessionId(@Nullable String sessionId) {
            // The only setter that accepts null, matching the constructor, which skips the session
            // key when it is null.
            this.sessionId = sessionId;
            return this;
        }

        /**
         * Set user fields.
         *
         * @param userFields User-defined fields
         * @return builder
         */
        public Builder setUserFields(@Nullable Map<String, Object> userFields) {
            this.userFields = userFields;
            return this;
        }

        /**
         * Build an {@link ExceptionLog} object with the parameters provided in the Builder class.
         *
         * @return {@link ExceptionLog} instance
         */
        public ExceptionLog build() {
            // Transaction ID, session ID and user fields are left unchecked and may stay unset.
            Validate.notNullOrEmpty(logType, "Log type cannot be null or empty.");
            Validate.notNull(logLevel, "Log level cannot be null.");
            Validate.notNullOrEmpty(logMessage, "Log message cannot be null or empty.");
            Validate.notNullOrEmpty(crashStyle, "Crash style cannot be null or empty.");
            Validate.notNullOrEmpty(crashSymbolMethod, "Crash symbol method cannot be null or empty.");
            Validate.notNullOrEmpty(crashDumpData, "Crash dump data cannot be null or empty.");

            // The argument order differs from the field order: session ID comes before transaction
            // ID.
            return new ExceptionLog(logType, logLevel, logMessage, crashStyle, crashSymbolMethod, crashDumpData,
                    sessionId, transactionId, userFields);
        }
    }
}
