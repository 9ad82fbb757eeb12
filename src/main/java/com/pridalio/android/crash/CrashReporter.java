package com.pridalio.android.crash;

/**
 * Catches one kind of crash and hands its log to a {@link CrashLogHandler}.
 */
public interface CrashReporter {
    /**
     * Starts catching crashes.
     */
    void initialize();

    /**
     * Whether a crash is being reported right now.
     */
    boolean isHandlingCrash();
}
