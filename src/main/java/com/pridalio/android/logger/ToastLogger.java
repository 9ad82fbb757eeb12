package com.pridalio.android.logger;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.ToastLog;
import com.pridalio.android.ToastSdk;
import com.pridalio.android.crash.CrashDataAdapter;
import com.pridalio.android.crash.ExceptionLog;
import com.pridalio.android.logger.api.ApiSettings;
import com.pridalio.android.usage.SdkReporter;

import java.util.Map;

/**
 * The entry point of ToastLogger.
 * <p>
 * This interface supports to send a log to send server.
 * You must call {@link #initialize(ToastLoggerConfiguration)} first.
 */
public final class ToastLogger {

    /**
     * Tag used for the SDK's own warnings, such as a repeated initialize call.
     */
    private static final String TAG = "ToastLogger";

    /**
     * Set only after the logger is created, and never reset, so a second initialize call is
     * ignored instead of replacing the logger.
     */
    private static boolean initialized;

    /**
     * Null until initialize succeeds; getLogger turns that null into an IllegalStateException for
     * every public call.
     */
    @Nullable
    private static LoggerCore logger;

    private ToastLogger() {
    }

    /**
     * Initialize ToastLogger.
     *
     * @param configuration The {@link ToastLoggerConfiguration}.
     */
    public static synchronized void initialize(@NonNull ToastLoggerConfiguration configuration) {
        // The core SDK must be set up first because the logger needs its application context and
        // debug flag.
        if (!ToastSdk.isInitialized()) {
            throw new IllegalStateException("You must initialize the Toast SDK by calling ToastSdk.initialize(Context).");
        }

        // A repeated call only warns and returns, so a different configuration passed later has no
        // effect.
        if (initialized) {
            ToastLog.w(TAG, "ToastLogger has already been initialized.");
            return;
        }

        // Debug mode is only ever switched on here, never off, so the flag stays as it was when
        // the core SDK is not in debug mode.
        if (ToastSdk.isDebugMode()) {
            ApiSettings.setDebugMode(true);
        }

        // Created before the flag is set, so if construction throws, initialized stays false and a
        // later call can try again.
        logger = createLoggerCore(configuration);
        initialized = true;

        // Usage is reported once, only after a successful first initialization.
        SdkReporter.reportUsage(ToastSdk.getApplicationContext(), "l&c");
    }

    /**
     * Check if ToastLogger is initialized.
     *
     * @return {@code true} if ToastLogger is initialized, otherwise {@code false}.
     */
    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Builds the core from the configuration's key, zone and crash-reporter switch, using the
     * application context from the core SDK.
     */
    private static LoggerCore createLoggerCore(@NonNull ToastLoggerConfiguration configuration) {
        Context context = ToastSdk.getApplicationContext();
        return new LoggerCore(context, configuration.getProjectKey(), configuration.getServiceZone(), configuration.isEnabledCrashReporter());
    }

    /**
     * Save and send to log server a new debug log with NORMAL type.
     *
     * @param message  The message format string.
     * @param fields The format arguments.
     * @see #debug(String)
     */
    public static void debug(@NonNull String message, @Nullable Object... fields) {
        // String.format throws IllegalFormatException when the arguments do not match the format,
        // before any log is built; the same holds for the other formatting overloads.
        logMessage(LogLevel.DEBUG, String.format(message, fields), null);
    }

    /**
     * Save and send to log server a new info log with NORMAL type.
     *
     * @param message  The message format string.
     * @param fields The format arguments.
     * @see #info(String)
     */
    public static void info(@NonNull String message, @Nullable Object... fields) {
        logMessage(LogLevel.INFO, String.format(message, fields), null);
    }

    /**
     * Save and send to log server a new warn log with NORMAL type.
     *
     * @param message  The message format string.
     * @param fields The format arguments.
     * @see #warn(String)
     */
    public static void warn(@NonNull String message, @Nullable Object... fields) {
        logMessage(LogLevel.WARN, String.format(message, fields), null);
    }

    /**
     * Save and send to log server a new error log with NORMAL type.
     *
     * @param message  The message format string.
     * @param fields The format arguments.
     * @see #error(String)
     */
    public static void error(@NonNull String message, @Nullable Object... fields) {
        logMessage(LogLevel.ERROR, String.format(message, fields), null);
    }

    /**
     * Save and send to log server a new fatal log with NORMAL type.
     *
     * @param message  The message format string.
     * @param fields The format arguments.
     * @see #fatal(String)
     */
    public static void fatal(@NonNull String message, @Nullable Object... fields) {
        logMessage(LogLevel.FATAL, String.format(message, fields), null);
    }

    /**
     * Save and send to log server a new debug log with NORMAL type.
     *
     * @param message  The message to save and send.
     * @see #debug(String, Map)
     */
    public static void debug(@NonNull String message) {
        // The message is passed through as is, so a literal '%' is safe here, unlike in the
        // formatting overloads.
        logMessage(LogLevel.DEBUG, message, null);
    }

    /**
     * Save and send to log server a new info log with NORMAL type.
     *
     * @param message  The message to save and send.
     * @see #info(String, Map)
     */
    public static void info(@NonNull String message) {
        logMessage(LogLevel.INFO, message, null);
    }

    /**
     * Save and send to log server a new warn log with NORMAL type.
     *
     * @param message  The message to save and send.
     * @see #warn(String, Map)
     */
    public static void warn(@NonNull String message) {
        logMessage(LogLevel.WARN, message, null);
    }

    /**
     * Save and send to log server a new error log with NORMAL type.
     *
     * @param message  The message to save and send.
     * @see #error(String, Map)
     */
    public static void error(@NonNull String message) {
        logMessage(LogLevel.ERROR, message, null);
    }

    /**
     * Save and send to log server a new fatal log with NORMAL type.
     *
     * @param message  The message to save and send.
     * @see #fatal(String, Map)
     */
    public static void fatal(@NonNull String message) {
        logMessage(LogLevel.FATAL, message, null);
    }

    /**
     * Save and send to log server a new debug log with NORMAL type.
     *
     * @param message  The message to save and send.
     * @param userFields The user fields to save and send.
     * @see #debug(String)
     */
    public static void debug(@NonNull String message, @Nullable Map<String, Object> userFields) {
        logMessage(LogLevel.DEBUG, message, userFields);
    }

    /**
     * Save and send to log server a new info log with NORMAL type.
     *
     * @param message  The message to save and send.
     * @param userFields The user fields to save and send.
     * @see #info(String)
     */
    public static void info(@NonNull String message, @Nullable Map<String, Object> userFields) {
        logMessage(LogLevel.INFO, message, userFields);
    }

    /**
     * Save and send to log server a new warn log with NORMAL type.
     *
     * @param message  The message to save and send.
     * @param userFields The user fields to save and send.
     * @see #warn(String)
     */
    public static void warn(@NonNull String message, @Nullable Map<String, Object> userFields) {
        logMessage(LogLevel.WARN, message, userFields);
    }

    /**
     * Save and send to log server a new error log with NORMAL type.
     *
     * @param message  The message to save and send.
     * @param userFields The user fields to save and send.
     * @see #error(String)
     */
    public static void error(@NonNull String message, @Nullable Map<String, Object> userFields) {
        logMessage(LogLevel.ERROR, message, userFields);
    }

    /**
     * Save and send to log server a new fatal log with NORMAL type.
     *
     * @param message  The message to save and send.
     * @param userFields The user fields to save and send.
     * @see #fatal(String)
     */
    public static void fatal(@NonNull String message, @Nullable Map<String, Object> userFields) {
        logMessage(LogLevel.FATAL, message, userFields);
    }

    /**
     * Every level method ends here; all such logs get the "NORMAL" type, and userFields may be
     * null.
     */
    private static void logMessage(@NonNull LogLevel logLevel, @NonNull String message, @Nullable Map<String, Object> userFields) {
        final LogEntry logEntry = LogEntry.newBuilder()
                .setLogLevel(logLevel)
                .setLogType("NORMAL")
                .setLogMessage(message)
                .setUserFields(userFields)
                .build();

        log(logEntry);
    }

    /**
     * Save and send to log server a new log with a given {@link LogEntry}.
     *
     * @param logEntry A {@link LogEntry} object to save and send.
     */
    public static void log(@NonNull LogEntry logEntry) {
        // Throws IllegalStateException when called before initialize; the other public methods
        // that reach getLogger behave the same way.
        getLogger().log(logEntry);
    }

    /**
     * Save and send to log server a new fatal log with CRASH type.
     *
     * @param message   The error message to save and send.
     * @param throwable The Exception.
     * @see #report(String, Throwable, Map)
     */
    public static void report(@NonNull String message, @NonNull Throwable throwable) {
        report(message, throwable, null);
    }

    /**
     * Save and send to log server a new fatal log with CRASH type.
     *
     * @param message    The error message to save and send.
     * @param throwable  The Exception.
     * @param userFields The user fields to save and send.
     * @see #report(String, Throwable)
     */
    public static void report(@NonNull String message, @NonNull Throwable throwable, @Nullable Map<String, Object> userFields) {
        // Sending a report goes to the core logger, which takes the message, the throwable and the
        // optional fields.
        getLogger().report(message, throwable, userFields);
    }

    /**
     * Save and send to log server a new crash log with a given {@link ExceptionLog}.
     *
     * @param exceptionLog A {@link ExceptionLog} object to save and send.
     */
    public static void report(@NonNull ExceptionLog exceptionLog) {
        getLogger().report(exceptionLog);
    }

    /**
     * Set additional field of the log to set globally.
     *
     * @param name  The name of the additional field.
     * @param value The Object of the additional field.
     */
    public static void setUserField(@NonNull String name, @Nullable Object value) {
        getLogger().setUserField(name, value);
    }

    /**
     * Set a {@link ToastLoggerListener} to receive Toast Logger task result(Success, Filter, Error)
     *
     * @param listener The {@link ToastLoggerListener}.
     */
    public static void setLoggerListener(@Nullable ToastLoggerListener listener) {
        getLogger().setLoggerListener(listener);
    }

    /**
     * Set a {@link CrashDataAdapter} to handle the crash data.
     *
     * @param crashDataAdapter The {@link CrashDataAdapter}.
     */
    public static void setCrashDataAdapter(@Nullable CrashDataAdapter crashDataAdapter) {
        getLogger().setCrashDataAdapter(crashDataAdapter);
    }

    /**
     * Synchronized with initialize, so a thread never sees the logger half-published.
     */
    @NonNull
    private static synchronized LoggerCore getLogger() {
        if (logger == null) {
            throw new IllegalStateException("You must initialize the Toast Logger by calling " +
                    "ToastLogger.initialize(ToastLoggerConfiguration).");
        }

        return logger;
    }
}
