package com.cynovio.android.logger.filter;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;

/**
 * Decides whether a log is kept back from the collector. The pipeline asks only enabled filters.
 */
public abstract class LogFilter {
    /**
     * The log goes on.
     */
    public static final int ACCEPT = 0;
    /**
     * The log is kept back.
     */
    public static final int DENY = 1;

    private final String name;
    private boolean enabled;

    protected LogFilter(@NonNull String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Turning a filter off leaves its state as it is, such as a duplicate filter's seen logs.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @param log the log
     * @return {@link #ACCEPT} or {@link #DENY}
     */
    public abstract int filter(@NonNull LogData log);

    /**
     * Returns whether the log type is one of the crash types.
     */
    static boolean isCrashType(String logType) {
        // Case-insensitive and null-safe: a null type is not a crash type.
        return "CRASH".equalsIgnoreCase(logType)
                || "CRASH_FROM_INACTIVATED_STATE".equalsIgnoreCase(logType)
                || "CRASH_FROM_UNITY".equalsIgnoreCase(logType)
                || "HANDLED".equalsIgnoreCase(logType);
    }

    static boolean isSessionType(String logType) {
        return "SESSION".equalsIgnoreCase(logType);
    }

    @Override
    public String toString() {
        return name;
    }
}
