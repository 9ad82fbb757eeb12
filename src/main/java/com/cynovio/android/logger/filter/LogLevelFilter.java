package com.cynovio.android.logger.filter;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;
import com.cynovio.android.logger.LogLevel;

/**
 * Keeps back the logs below a level; logs without a level (NONE) go on.
 */
public class LogLevelFilter extends LogFilter {
    private LogLevel logLevel = LogLevel.DEBUG;

    public LogLevelFilter(boolean enabled) {
        super("LogLevelFilter", enabled);
    }

    /**
     * @param logLevel the lowest level that goes on
     */
    public void setLogLevel(LogLevel logLevel) {
        // Null resets to DEBUG, which lets every level through.
        this.logLevel = logLevel == null ? LogLevel.DEBUG : logLevel;
    }

    @Override
    public int filter(@NonNull LogData log) {
        LogLevel level = log.getLogLevel();
        // NONE logs always pass. Otherwise, with WARN set, INFO (2) is kept back and ERROR (4)
        // goes on.
        return level != LogLevel.NONE && level.priority() < logLevel.priority() ? DENY : ACCEPT;
    }
}
