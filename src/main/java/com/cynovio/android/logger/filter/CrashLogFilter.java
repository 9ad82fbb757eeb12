package com.cynovio.android.logger.filter;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;

/**
 * Keeps back crash logs, for a project whose crash log collection is off.
 */
public class CrashLogFilter extends LogFilter {
    public CrashLogFilter(boolean enabled) {
        super("CrashLogFilter", enabled);
    }

    @Override
    public int filter(@NonNull LogData log) {
        // Matches the crash types without case, HANDLED included. A null type is accepted.
        return isCrashType(log.getLogType()) ? DENY : ACCEPT;
    }
}
