/*
 * Reports uncaught Java exceptions as crash logs. initialize saves the current default handler and
 * installs this one. Each uncaught exception then becomes a CrashLog for the handler and is passed
 * on to the saved handler.
 */
package com.pridalio.android.crash;

import android.support.annotation.NonNull;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Catches uncaught Java exceptions: each becomes a crash log (style "android-java", its stack trace
 * as the dump) for the handler, before the previous handler ends the process.
 */
public class UncaughtExceptionReporter implements CrashReporter, Thread.UncaughtExceptionHandler {
    private final CrashLogHandler crashLogHandler;
    /**
     * True only while uncaughtException runs the handler, so isHandlingCrash shows that a report
     * is in progress.
     */
    private final AtomicBoolean handlingCrash = new AtomicBoolean(false);
    private Thread.UncaughtExceptionHandler previous;

    public UncaughtExceptionReporter(@NonNull CrashLogHandler crashLogHandler) {
        this.crashLogHandler = crashLogHandler;
    }

    @Override
    public void initialize() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public boolean isHandlingCrash() {
        return handlingCrash.get();
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
        handlingCrash.set(true);
        try {
            // The message is Throwable.toString, for example "java.lang.IllegalStateException:
            // boom", and the dump is the full stack trace in UTF-8.
            crashLogHandler.handle(CrashLog.newBuilder()
                    .setLogMessage(String.valueOf(throwable))
                    .setCrashStyle("android-java")
                    .setCrashSymbolMethod("none")
                    .setDumpData(Log.getStackTraceString(throwable).getBytes(StandardCharsets.UTF_8))
                    .build());
        } finally {
            // This sits in finally, so the flag clears and the saved handler still runs when the
            // handler throws.
            handlingCrash.set(false);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        }
    }
}
