package com.pridalio.android.gamebase.log;

/**
 * The launching's log policy: the debug log is on, off, or as the SDK's setting says.
 */
public enum LogPolicy {
    /**
     * Matched by name against the launching's policy text, so renaming a constant breaks the
     * match.
     */
    ON,
    OFF,
    SDK
}
