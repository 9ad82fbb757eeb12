/*
 * Compares a log's level with a fixed threshold; the enabled flag is only passed on to LogFilter.
 */
package com.pridalio.android.logger.filter;

import android.support.annotation.NonNull;

import com.pridalio.android.logger.LogData;
import com.pridalio.android.logger.LogLevel;

/**
 * Denies logs below the console's log level.
 */
public class LogLevelFilter extends LogFilter {
    private final LogLevel logLevel;

    public LogLevelFilter(@NonNull LogLevel logLevel, boolean enabled) {
        super("LogLevelFilter", enabled);
        this.logLevel = logLevel;
    }

    @NonNull
    public LogLevel getLogLevel() {
        return logLevel;
    }

    @Override
    public int filter(@NonNull LogData log) {
        // Ordinal comparison, so the threshold follows LogLevel's declaration order; equal levels
        // pass.
        return log.getLogLevel().ordinal() < logLevel.ordinal() ? DENY : ACCEPT;
    }
}
