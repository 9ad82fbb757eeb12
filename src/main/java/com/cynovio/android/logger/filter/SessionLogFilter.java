package com.cynovio.android.logger.filter;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;

/**
 * Keeps back session logs, for a project whose session log collection is off.
 */
public class SessionLogFilter extends LogFilter {
    public SessionLogFilter(boolean enabled) {
        super("SessionLogFilter", enabled);
    }

    @Override
    public int filter(@NonNull LogData log) {
        // Only the type SESSION, compared without case. A null type is accepted.
        return isSessionType(log.getLogType()) ? DENY : ACCEPT;
    }
}
