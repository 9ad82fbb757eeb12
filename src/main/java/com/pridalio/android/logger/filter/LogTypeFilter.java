/*
 * Denies a log when its type appears in a list given at construction; the list is held as passed,
 * not copied.
 */
package com.pridalio.android.logger.filter;

import android.support.annotation.NonNull;

import com.pridalio.android.logger.LogData;

import java.util.List;

/**
 * Denies logs of the given types.
 */
public class LogTypeFilter extends LogFilter {
    private final List<String> logTypes;

    public LogTypeFilter(@NonNull String name, @NonNull List<String> logTypes, boolean enabled) {
        super(name, enabled);
        this.logTypes = logTypes;
    }

    @NonNull
    public List<String> getLogTypes() {
        return logTypes;
    }

    @Override
    public int filter(@NonNull LogData log) {
        // Membership uses the list's contains, so type names must match exactly.
        return logTypes.contains(log.getLogType()) ? DENY : ACCEPT;
    }
}
