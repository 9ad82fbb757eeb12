package com.pridalio.android.logger;

import android.support.annotation.Nullable;

import java.util.Locale;

/**
 * The level of a log, from DEBUG (lowest) to FATAL.
 */
public enum LogLevel {
    DEBUG, INFO, WARN, ERROR, FATAL;

    /**
     * The level of the name, compared without case, or the default for an unknown name.
     */
    public static LogLevel toLevel(@Nullable String name, LogLevel defaultLevel) {
        if (name != null) {
            for (LogLevel level : values()) {
                // Trimmed and upper-cased in Locale.ROOT, " warn " matches WARN under any default
                // locale, including one whose upper case of "i" differs.
                if (level.name().equals(name.trim().toUpperCase(Locale.ROOT))) {
                    return level;
                }
            }
        }
        return defaultLevel;
    }
}
