package com.cynovio.android.crash;

/**
 * Catches one kind of crash and reports it.
 */
public interface CrashReporter {
    /**
     * Starts catching crashes.
     */
    void register();

    /**
     * @return true while a crash is being reported
     */
    boolean isCrashInProgress();
}
