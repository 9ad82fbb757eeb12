package com.pridalio.android.logncrash.internal;

/**
 * The level of a Log & Crash log.
 */
public enum LogLevel2 {
    /**
     * Listed from DEBUG to FATAL; moving a constant changes its ordinal.
     */
    DEBUG, INFO, WARN, ERROR, FATAL
}
