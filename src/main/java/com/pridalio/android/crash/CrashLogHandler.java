package com.pridalio.android.crash;

import android.support.annotation.NonNull;

/**
 * Takes the log of a crash that a {@link CrashReporter} caught, and sends it before the process
 * ends.
 */
public interface CrashLogHandler {
    /**
     * Called on the crashing thread; the previous handler, which ends the process, runs only after
     * this returns.
     */
    void handle(@NonNull CrashLog crashLog);
}
