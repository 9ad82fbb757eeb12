/*
 * Builds the crash log that a crash reporter hands to its handler. A reporter fills the builder.
 * build then encodes the raw dump as Base64 and passes it to the ExceptionLog constructor with
 * level FATAL and type CRASH.
 */
package com.pridalio.android.crash;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.pridalio.android.logger.LogEntry;
import com.pridalio.android.logger.LogLevel;

import java.util.Map;

/**
 * The log of a crash: a FATAL log of type CRASH with the crash's style, symbolication method and
 * dump (Base64).
 */
public class CrashLog extends ExceptionLog {
    private static final long serialVersionUID = 4012846187339207736L;

    /**
     * The log type that every CrashLog carries, set in the constructor.
     */
    public static final String LOG_TYPE = "CRASH";

    private CrashLog(String logMessage, String crashStyle, String symbolMethod, String dumpData,
                     @Nullable Map<String, Object> userFields) {
        super(LOG_TYPE, LogLevel.FATAL, logMessage, crashStyle, symbolMethod, dumpData, null, null, userFields);
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * setLogMessage and setUserFields override the LogEntry.Builder ones to return this narrower
     * type, so a chain of calls stays on CrashLog.Builder.
     */
    public static final class Builder extends LogEntry.Builder {
        private String logMessage;
        private String crashStyle;
        private String crashSymbolMethod;
        private byte[] dumpData;
        private Map<String, Object> userFields;

        @Override
        public Builder setLogMessage(@NonNull String logMessage) {
            this.logMessage = logMessage;
            return this;
        }

        public Builder setCrashStyle(@NonNull String crashStyle) {
            this.crashStyle = crashStyle;
            return this;
        }

        public Builder setCrashSymbolMethod(@NonNull String crashSymbolMethod) {
            this.crashSymbolMethod = crashSymbolMethod;
            return this;
        }

        public Builder setDumpData(@NonNull byte[] dumpData) {
            this.dumpData = dumpData;
            return this;
        }

        @Override
        public Builder setUserFields(@Nullable Map<String, Object> userFields) {
            this.userFields = userFields;
            return this;
        }

        @NonNull
        @Override
        public CrashLog build() {
            // setDumpData must be called before this, since the dump is encoded here. NO_WRAP
            // gives a single line with no newlines, so 3 dump bytes become 4 characters.
            return new CrashLog(logMessage, crashStyle, crashSymbolMethod,
                    Base64.encodeToString(dumpData, Base64.NO_WRAP), userFields);
        }
    }
}
