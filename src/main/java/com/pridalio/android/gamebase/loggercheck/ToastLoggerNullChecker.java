/*
 * Checks the arguments of each logging call and passes them on to CynoVioToastLogger.INSTANCE.
 * Each static method either forwards to the matching singleton method or logs a warning through
 * Logger.w and returns. The log2 and report paths clean their field maps the same way: a null map
 * becomes an empty HashMap, null keys are dropped and null values become the text "null". No state
 * is kept here, so every call is checked on its own.
 */
package com.pridalio.android.gamebase.loggercheck;

import android.content.Context;

import com.cynovio.android.logger.LogLevel;
import com.pridalio.android.gamebase.GamebaseInternalReportKt;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.util2.StringUtils;
import com.pridalio.android.gamebase.toastlogger.LoggerConfiguration;
import com.pridalio.android.gamebase.toastlogger.data.CrashListener;
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Static guards in front of CynoVioToastLogger; bad input is logged as a warning and dropped
 * instead of being forwarded.
 */
public class ToastLoggerNullChecker {
    public static void initialize4(Context context, LoggerConfiguration loggerConfiguration) {
        if (context == null) {
            Logger.w("GamebaseToastLoggerNullChecker", "initialize() failed : context is null");
            return;
        }

        if (loggerConfiguration == null) {
            Logger.w("GamebaseToastLoggerNullChecker", "initialize() failed : loggerConfiguration is null");
            return;
        }

        String appKey = loggerConfiguration.getAppKey();
        // An appKey that is null or "" stops initialization with only a warning; the caller gets
        // no error or return value telling it initialization did not happen.
        if (appKey != null && !appKey.isEmpty()) {
            CynoVioToastLogger.INSTANCE.initialize3(context, loggerConfiguration);
        } else {
            Logger.w("GamebaseToastLoggerNullChecker", "initialize() failed : appKey is not exist.");
        }
    }

    public static void log2(LogLevel logLevel, String message, Map<String, String> fields) {

        // Both null and "" are rejected here, so an empty log line is never forwarded.
        if (message == null || message.isEmpty()) {
            Logger.w("GamebaseToastLoggerNullChecker", "log(" + logLevel.name() + ") failed : message is null");
            return;
        }

        // A missing map is replaced by an empty one, so the logger always receives a non-null map.
        if (fields == null) {
            CynoVioToastLogger.INSTANCE.log(logLevel, message, new HashMap<String, String>());
            return;
        } else if (fields.containsKey(null) || fields.containsValue(null)) {
            Map<String, String> filteredFields = new HashMap<>();
            for (String key : fields.keySet()) {
                if (key == null) {
                    continue;
                }

                String value = fields.get(key);
                if (value == null) {
                    value = "null";
                }

                filteredFields.put(key, value);
            }

            CynoVioToastLogger.INSTANCE.log(logLevel, message, filteredFields);
        } else {
            CynoVioToastLogger.INSTANCE.log(logLevel, message, fields);
        }
    }

    public static void logFormat(LogLevel logLevel, String format, Object... args) {
        if (format == null) {
            Logger.w("GamebaseToastLoggerNullChecker", "log(" + logLevel.name() + ") failed : format is null");
            return;
        }

        try {
            // A mismatch between the format and its args, such as "%d" with "x", throws from
            // String.format and is caught below, so nothing is logged for that call.
            String message = String.format(format, args);
            CynoVioToastLogger.INSTANCE.log(logLevel, message, new HashMap<String, String>());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("GamebaseToastLoggerNullChecker", "log(" + logLevel.name() + ") failed. " +
                    "Exception occurred from String.format(...) : " + e.getMessage());
        }
    }

    public static void report(String message, Throwable throwable, Map<String, String> fields) {
        if (throwable == null) {
            Logger.w("GamebaseToastLoggerNullChecker", "report failed : throwable is null");
            return;
        }

        // An empty or null message does not stop the report: it is replaced with a fixed text,
        // that substitution is itself sent through reportError, and the throwable is still
        // forwarded.
        if (StringUtils.isEmpty(message)) {
            message = "Log message cannot be null or empty.";
            GamebaseInternalReportKt.reportError("GamebaseToastLoggerNullChecker.report", message, null, null);
        }

        // Fields are cleaned exactly as in log2, so null keys are dropped and null values become
        // "null" before reaching the logger.
        if (fields == null) {
            CynoVioToastLogger.INSTANCE.report(message, throwable, new HashMap<String, String>());
            return;
        } else if (fields.containsKey(null) || fields.containsValue(null)) {
            Map<String, String> filteredFields = new HashMap<>();
            for (String key : fields.keySet()) {
                if (key == null) {
                    continue;
                }

                String value = fields.get(key);
                if (value == null) {
                    value = "null";
                }

                filteredFields.put(key, value);
            }

            CynoVioToastLogger.INSTANCE.report(message, throwable, filteredFields);
        } else {
            CynoVioToastLogger.INSTANCE.report(message, throwable, fields);
        }
    }

    public static void setCrashListener3(CrashListener listener) {
        if (listener == null) {
            Logger.w("GamebaseToastLoggerNullChecker", "setCrashListener() failed : listener is null");
            return;
        }

        CynoVioToastLogger.INSTANCE.setCrashListener2(listener);
    }

    public static void setLoggerListener3(LoggerListener listener) {
        if (listener == null) {
            Logger.w("GamebaseToastLoggerNullChecker", "setLoggerListener() failed : listener is null");
            return;
        }

        CynoVioToastLogger.INSTANCE.setLoggerListener2(listener);
    }

    public static void setUserField3(String field, Object value) {
        if (field == null) {
            Logger.w("GamebaseToastLoggerNullChecker", "setUserField() failed : field is null");
            return;
        }

        // The field is checked for null before emptiness because isEmpty() on a null field would
        // throw; the value is checked only after the field passes.
        if (field.isEmpty()) {
            Logger.w("GamebaseToastLoggerNullChecker", "setUserField() failed : field is empty");
            return;
        }

        if (value == null) {
            Logger.w("GamebaseToastLoggerNullChecker", "setUserField() failed : value is null");
            return;
        }

        CynoVioToastLogger.INSTANCE.setUserField2(field, value);
    }
}
