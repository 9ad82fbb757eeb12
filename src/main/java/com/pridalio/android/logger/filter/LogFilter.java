package com.pridalio.android.logger.filter;

import android.support.annotation.NonNull;

import com.pridalio.android.logger.LogData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Filter logs based on certain criteria to determine whether it is a reportable.
 */
public abstract class LogFilter {

    /**
     * The result of the expression of {@link LogFilter#filter(LogData)}.
     *
     * @see LogFilter#filter(LogData)
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Result {
    }

    /**
     * Report approve.
     */
    public static final int ACCEPT = 0;

    /**
     * Report denies.
     */
    public static final int DENY = 1;

    /**
     * The name of the log filter.
     */
    private final String name;

    /**
     * Determine whether to enable the log filter.
     */
    private boolean enabled;

    /**
     * Create instance for {@link LogFilter}.
     *
     * @param name    A name of the log filter.
     * @param enabled {@code true} is enabled, {@code false} is disabled.
     */
    public LogFilter(@NonNull String name, boolean enabled) {
        // Enabled can change later through setEnabled; the name stays fixed.
        this.name = name;
        this.enabled = enabled;
    }

    /**
     * Returns the name of the filter.
     *
     * @return Filter name.
     */
    @NonNull
    public String getName() {
        return name;
    }

    /**
     * Set whether the filter is used.
     *
     * @param enabled {@code true} is enabled, {@code false} is disabled.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Check the setting that determine whether the filter is used.
     *
     * @return {@code true} if enabled, otherwise {@code false}.
     */
    public boolean isEnabled() {
        // Whether a disabled filter is skipped is up to the caller; filter() itself does not check
        // this flag.
        return enabled;
    }

    /**
     * Returns whether the current log is accepted by checking the log filter.
     *
     * @param log The log data to filter.
     * @return {@link #ACCEPT} if you accept, {@link #DENY} if you don't.
     */
    @Result
    public abstract int filter(@NonNull LogData log);
}
