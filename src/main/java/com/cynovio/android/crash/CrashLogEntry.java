package com.cynovio.android.crash;

import com.cynovio.android.logger.LogEntry;
import com.cynovio.android.logger.LogLevel;

import java.util.Map;

/**
 * The log of a crash: a FATAL log whose message is the crash's, with the dump, its style, its
 * symbol method and the session.
 */
public class CrashLogEntry extends LogEntry {
    /**
     * Made only through Builder.
     */
    private CrashLogEntry(Builder builder) {
        super(builder);
    }

    /**
     * Each setter writes into the inherited data and returns this; calling a setter again replaces
     * its earlier value.
     */
    public static class Builder extends LogEntry.Builder {
        public Builder() {
            // Every crash log starts as FATAL.
            setLogLevel(LogLevel.FATAL);
        }

        /**
         * @param type "CRASH", or "CRASH_FROM_INACTIVATED_STATE" outside a session
         */
        public Builder setType(String type) {
            setLogType(type);
            return this;
        }

        public Builder setMessage(String message) {
            setLogMessage(message);
            return this;
        }

        public Builder setStyle(String style) {
            data.put("CrashStyle", style);
            return this;
        }

        public Builder setSymbolMethod(String symbolMethod) {
            data.put("SymMethod", symbolMethod);
            return this;
        }

        /**
         * @param dumpData the Base64 dump
         */
        public Builder setDumpData(String dumpData) {
            data.put("dmpData", dumpData);
            return this;
        }

        public Builder setSessionId(String sessionId) {
            // Outside a session there is no ID, so the field is left out instead of holding null.
            if (sessionId != null) {
                data.put("SessionID", sessionId);
            }
            return this;
        }

        /**
         * Overridden only to return this Builder type, so calls chain without a cast.
         */
        @Override
        public Builder setTransactionId(String transactionId) {
            super.setTransactionId(transactionId);
            return this;
        }

        @Override
        public Builder setUserFields(Map<String, ?> fields) {
            super.setUserFields(fields);
            return this;
        }

        @Override
        public CrashLogEntry build() {
            return new CrashLogEntry(this);
        }
    }
}
