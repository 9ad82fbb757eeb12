package com.cynovio.android.logger;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.SdkCore;
import com.cynovio.android.crash.CrashLogReporter;
import com.cynovio.android.crash.DumpGenerator;
import com.cynovio.android.crash.SystemInfoCollector;
import com.cynovio.android.crash.UncaughtExceptionReporter;
import com.cynovio.android.crash.ndk.NativeCrashReporter;
import com.cynovio.android.crash.session.SessionProvider;
import com.cynovio.android.logger.filter.LogFilter;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes and keeps the loggers, one per app key. The first logger made with crash reporting enabled
 * also reports the application's crashes (uncaught Java exceptions and native crashes) to its
 * project.
 */
public final class LoggerManager {
    /**
     * Created when the class loads, so getInstance needs no locking. The map and the flag below
     * are guarded by this instance's lock.
     */
    private static final LoggerManager instance = new LoggerManager();

    private final Map<String, Logger> loggers = new HashMap<>();
    private boolean crashReporting;

    private LoggerManager() {
    }

    public static LoggerManager getInstance() {
        return instance;
    }

    /**
     * Makes and starts the logger of the configuration's app key.
     *
     * @param context    a context
     * @param configuration the app key and zone
     * @return the logger
     * @throws IllegalStateException when a logger of the app key exists
     * @throws MalformedURLException when no collector address can be made for it
     */
    @NonNull
    public synchronized Logger newLogger(@NonNull Context context, @NonNull LoggerConfiguration configuration) throws MalformedURLException {
        String appKey = configuration.getAppKey();
        // One logger per app key: a second call with the same key throws instead of replacing the
        // running logger.
        if (loggers.containsKey(appKey)) {
            throw new IllegalStateException("A logger of the app key " + appKey + " already exists.");
        }
        // The application context is kept, so the logger does not hold on to an activity that was
        // passed in.
        Context appContext = context.getApplicationContext();
        NhnLogger logger = new NhnLogger(appContext, configuration);
        // Registered only after initialize returns, so a failure there leaves no entry and the key
        // can be tried again.
        logger.initialize();
        loggers.put(appKey, logger);
        // Only the first configuration with crash reporting on starts it. Later ones, even with
        // another app key, never report crashes.
        if (configuration.isEnabledCrashReporter() && !crashReporting) {
            crashReporting = true;
            startCrashReporting(appContext, configuration);
        }
        return logger;
    }

    @Nullable
    public synchronized Logger getLogger(String appKey) {
        return loggers.get(appKey);
    }

    public synchronized boolean hasLogger(String appKey) {
        return loggers.containsKey(appKey);
    }

    /**
     * Crash logs go through a logger of their own, so the sender hears back about them whatever
     * listener the application sets.
     */
    private static void startCrashReporting(Context context, LoggerConfiguration configuration) throws MalformedURLException {
        // Not added to the loggers map, so getLogger never returns it.
        NhnLogger crashLogger = new NhnLogger(context, configuration);
        final CrashLogReporter sender = new CrashLogReporter(crashLogger, new SessionProvider() {
            @Override
            public boolean isActive() {
                return SdkCore.getInstance().getSessionId() != null;
            }

            @Override
            public String getSessionId() {
                return SdkCore.getInstance().getSessionId();
            }
        });
        // Every outcome, filtered and failed sends included, is handed to the sender. The listener
        // is set before the reporters below are registered.
        crashLogger.setListener(new Logger.LoggerListener() {
            @Override
            public void onSuccess(Logger logger, LogEntry logEntry) {
                sender.onLogEntry(logEntry);
            }

            @Override
            public void onFilter(Logger logger, LogEntry logEntry, LogFilter filter) {
                sender.onLogEntry(logEntry);
            }

            @Override
            public void onSave(Logger logger, LogEntry logEntry) {
                sender.onLogEntry(logEntry);
            }

            @Override
            public void onError(Logger logger, LogEntry logEntry, Exception e) {
                sender.onLogEntry(logEntry);
            }
        });
        crashLogger.initialize();
        UncaughtExceptionReporter.create(new DumpGenerator(new SystemInfoCollector(context)), sender).register();
        NativeCrashReporter.newDefaultReporter(context, sender).register();
    }
}
