package com.cynovio.android.logger.filter;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps back the logs of the listed types.
 */
public class LogTypeFilter extends LogFilter {
    private List<String> logTypes = new ArrayList<>();

    public LogTypeFilter(boolean enabled) {
        super("LogTypeFilter", enabled);
    }

    /**
     * @param logTypes the types kept back
     */
    public void setLogTypes(List<String> logTypes) {
        // Copied, so later changes to the caller's list do not change the filter.
        this.logTypes = logTypes == null ? new ArrayList<String>() : new ArrayList<>(logTypes);
    }

    @Override
    public int filter(@NonNull LogData log) {
        // Exact, case-sensitive match, unlike the crash and session checks.
        return logTypes.contains(log.getLogType()) ? DENY : ACCEPT;
    }
}
