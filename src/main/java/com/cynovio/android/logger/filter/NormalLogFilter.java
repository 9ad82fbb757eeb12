package com.cynovio.android.logger.filter;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;

/**
 * Keeps back the application's own logs (all but session, crash and network insights logs), for a
 * project whose normal log collection is off.
 */
public class NormalLogFilter extends LogFilter {
    public NormalLogFilter(boolean enabled) {
        super("NormalLogFilter", enabled);
    }

    @Override
    public int filter(@NonNull LogData log) {
        String logType = log.getLogType();
        // Everything but the crash, session and NETWORKINSIGHTS types counts as normal, a null or
        // unknown type included.
        boolean normal = !isCrashType(logType) && !isSessionType(logType) && !"NETWORKINSIGHTS".equalsIgnoreCase(logType);
        return normal ? DENY : ACCEPT;
    }
}
