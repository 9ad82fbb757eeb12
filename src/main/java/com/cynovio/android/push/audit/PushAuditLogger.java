/*
 * Builds a field map for one audit record and writes it to the "push" logger under the PushAudit
 * tag. The error and trace helpers fix the level and pack their extra values into a data map.
 * Every helper then goes through log, which merges that data with the action, the non-null push
 * type, user ID and token, and the stack trace of any cause.
 */
package com.cynovio.android.push.audit;

import android.content.Context;
import android.util.Log;

import com.cynovio.android.logger.LogLevel;

import java.util.HashMap;
import java.util.Map;

import logger.Loggers;

/**
 * Writes the push module's audit records: the action, its message and the token's fields.
 */
public final class PushAuditLogger {
    private static final String TAG = "PushAudit";

    private PushAuditLogger() {
    }

    /**
     * Writes a record.
     */
    public static void log(Context context, LogLevel level, @AuditAction String action, String message, String pushType,
                           String userId, String token, Map<String, Object> data, Throwable cause) {
        // A fresh map is filled, so the caller's data map is never changed; keys put below
        // overwrite equal keys that came from data.
        Map<String, Object> fields = new HashMap<>();
        if (data != null) {
            fields.putAll(data);
        }
        // The action is put even when null, unlike the fields below, which are left out when null.
        fields.put("action", action);
        putIfNotNull(fields, "pushType", pushType);
        putIfNotNull(fields, "userID", userId);
        putIfNotNull(fields, "token", token);
        if (cause != null) {
            // The cause is kept only as its stack trace text, under txtStackTrace.
            fields.put("txtStackTrace", Log.getStackTraceString(cause));
        }
        Loggers.get("push").log(TAG, level, message, fields);
    }

    public static void logError(Context context, @AuditAction String action, String message, Map<String, Object> data, Throwable cause) {
        log(context, LogLevel.ERROR, action, message, null, null, null, data, cause);
    }

    public static void traceError(Context context, @AuditAction String action, String message, Map<String, Object> data, Throwable cause) {
        log(context, LogLevel.ERROR, action, message, null, null, null, data, cause);
    }

    public static void traceError(Context context, @AuditAction String action, String message, String pushType,
                                  String userId, String token, Map<String, Object> data, Throwable cause) {
        log(context, LogLevel.ERROR, action, message, pushType, userId, token, data, cause);
    }

    /**
     * Writes an error with the request that failed.
     */
    public static void traceErrorWithRequest(Context context, @AuditAction String action, String message, String pushType,
                                             String sdkUserId, String token, String userId, String request, String tag,
                                             Throwable cause) {
        Map<String, Object> data = new HashMap<>();
        // The request's own user ID goes under requestUserID so it does not clash with userID,
        // which log fills from sdkUserId.
        putIfNotNull(data, "requestUserID", userId);
        putIfNotNull(data, "request", request);
        putIfNotNull(data, "tag", tag);
        log(context, LogLevel.ERROR, action, message, pushType, sdkUserId, token, data, cause);
    }

    /**
     * Writes that a token replaced an older one.
     */
    public static void traceWithOldToken(Context context, @AuditAction String action, String message, String pushType,
                                         String userId, String token, String oldToken) {
        Map<String, Object> data = new HashMap<>();
        putIfNotNull(data, "oldToken", oldToken);
        // Logged at INFO rather than ERROR and with no cause; oldToken is left out when null.
        log(context, LogLevel.INFO, action, message, pushType, userId, token, data, null);
    }

    /**
     * Skips null values, so absent fields are missing from the record instead of stored as null.
     */
    private static void putIfNotNull(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
