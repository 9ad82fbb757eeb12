package com.cynovio.android.crash;

/**
 * Sends a crash report; blocks the crashing thread until it is handed on.
 */
public interface CrashReportSender {
    /**
     * Returns only once the report is handed on, as the crashing thread may end right after.
     */
    void sendCrashReport(CrashReport crashReport);
}
