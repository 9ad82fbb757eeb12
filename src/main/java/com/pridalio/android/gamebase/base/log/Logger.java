/*
 * Sends each log call to every registered Loggable printer. Each printer decides through
 * isLoggable whether the message's level passes the shared threshold. The threshold and the
 * printer map are static and shared by all threads, and the map starts with the Android log
 * printer. Both print paths go through prefixed, so a printer with a non-empty prefix shows it in
 * brackets before the message.
 */
package com.pridalio.android.gamebase.base.log;

import android.util.Log;

import com.pridalio.android.gamebase.logger.AndroidLogPrinter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's log: each message goes to every registered printer that accepts its level. The levels
 * are Android's (2 verbose to 6 error); the level set by {@link #setLogLevel(int)} is the lowest
 * that prints. The Android log is registered as "LogCat".
 */
public final class Logger {
    /**
     * A concurrent map lets threads iterate the printers while logging, without a lock.
     */
    private static final Map<String, Loggable> printers = new ConcurrentHashMap<>();
    /**
     * Starts at WARN (5); what passes is decided by each printer's isLoggable given this value.
     */
    private static volatile int logLevel = Log.WARN;

    static {
        printers.put("LogCat", new AndroidLogPrinter());
    }

    private Logger() {
    }

    public static void setMessagePrefix(String printerName, String prefix) {
        // A printer name that is not registered is ignored.
        Loggable printer = printers.get(printerName);
        if (printer != null) {
            printer.setMessagePrefix(prefix);
        }
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void v(String tag, String message) {
        println(Log.VERBOSE, tag, message, null);
    }

    public static void v(String tag, String message, Throwable t) {
        println(Log.VERBOSE, tag, message, t);
    }

    public static void d(String tag, String message) {
        println(Log.DEBUG, tag, message, null);
    }

    public static void d(String tag, String message, Throwable t) {
        println(Log.DEBUG, tag, message, t);
    }

    public static void i(String tag, String message) {
        println(Log.INFO, tag, message, null);
    }

    public static void i(String tag, String message, Throwable t) {
        println(Log.INFO, tag, message, t);
    }

    public static void w(String tag, String message) {
        println(Log.WARN, tag, message, null);
    }

    public static void w(String tag, String message, Throwable t) {
        println(Log.WARN, tag, message, t);
    }

    public static void e(String tag, String message) {
        println(Log.ERROR, tag, message, null);
    }

    public static void e(String tag, String message, Throwable t) {
        println(Log.ERROR, tag, message, t);
    }

    /**
     * Prints whatever the level setting, for the messages written before the SDK has set its
     * log policy.
     */
    public static void printLogBeforeInitialize(int level, String tag, String message) {
        // There is no isLoggable check here, so every printer prints these messages whatever the
        // threshold.
        for (Loggable printer : printers.values()) {
            printer.println(level, tag, prefixed(printer, message), null);
        }
    }

    private static void println(int level, String tag, String message, Throwable t) {
        for (Loggable printer : printers.values()) {
            if (printer.isLoggable(logLevel, level)) {
                printer.println(level, tag, prefixed(printer, message), t);
            }
        }
    }

    private static String prefixed(Loggable printer, String message) {
        String prefix = printer.getMessagePrefix();
        // With prefix "GB", the message "start" becomes "[GB] start"; a null or empty prefix
        // leaves the message unchanged.
        return prefix == null || prefix.isEmpty() ? message : "[" + prefix + "] " + message;
    }
}
