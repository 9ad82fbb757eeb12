package com.cynovio.android.logger;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * The level of a log, from DEBUG (lowest priority) to FATAL; NONE marks a log without a level.
 */
public enum LogLevel {
    DEBUG(1),
    INFO(2),
    WARN(3),
    ERROR(4),
    FATAL(5),
    /**
     * NONE is declared last but has the lowest priority, so levels must be compared by priority(),
     * not by ordinal or compareTo.
     */
    NONE(0);

    private final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }

    /**
     * Returns the priority: a level passes a level filter when its priority is at least the
     * filter's.
     *
     * @return the priority, 0 for NONE
     */
    public int priority() {
        return priority;
    }

    /**
     * Returns the level with the given name, compared without case, or the default.
     *
     * @param name         the level name, e.g. "warn"
     * @param defaultLevel the level returned for an unknown name
     * @return the level
     */
    public static LogLevel toLevel(@Nullable String name, LogLevel defaultLevel) {
        if (name != null) {
            for (LogLevel level : values()) {
                // Locale.ROOT keeps the upper-casing independent of the device locale. For
                // example, "warn" gives WARN, "none" gives NONE and "trace" gives the default.
                if (level.name().equals(name.toUpperCase(Locale.ROOT))) {
                    return level;
                }
            }
        }
        return defaultLevel;
    }
}
