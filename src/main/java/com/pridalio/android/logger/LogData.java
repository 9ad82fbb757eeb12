/*
 * Holds one log as a flat map from field name to value, which LogEntry's builder and LoggerCore
 * fill through putValue and LoggingApi turns into the JSON body with toJsonObject. A null value
 * removes the field instead of storing it, so the map never holds nulls. The typed getters read
 * the basic fields back and give defaults for missing ones.
 */
package com.pridalio.android.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The fields of one log, as the log server takes them: its type, level, message ("body"),
 * transaction ID and creation time, the SDK's project fields and the user's fields. Kept on disk
 * until it is sent.
 */
public class LogData implements Serializable {
    private static final long serialVersionUID = 2281137423425286212L;

    public static final String PROJECT_NAME = "projectName";
    public static final String PROJECT_VERSION = "projectVersion";
    public static final String LOG_VERSION = "logVersion";
    public static final String LOG_SOURCE = "logSource";
    public static final String LOG_TYPE = "logType";
    public static final String LOG_LEVEL = "logLevel";
    public static final String LOG_MESSAGE = "body";
    public static final String TRANSACTION_ID = "transactionID";
    public static final String CREATE_TIME = "createTime";

    /**
     * Serializing a LogData serializes this map, so every value put here must itself be
     * Serializable for the log to be written out.
     */
    private final HashMap<String, Object> values = new HashMap<>();

    protected LogData() {
    }

    protected LogData(@NonNull LogData other) {
        // The copy has a map of its own but shares the value objects with the original.
        values.putAll(other.values);
    }

    protected void putValue(@NonNull String key, @Nullable Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    @Nullable
    protected Object getValue(@NonNull String key) {
        return values.get(key);
    }

    public String getLogType() {
        return (String) values.get(LOG_TYPE);
    }

    public LogLevel getLogLevel() {
        // The level is stored as its name; a missing or unknown name reads as DEBUG.
        return LogLevel.toLevel((String) values.get(LOG_LEVEL), LogLevel.DEBUG);
    }

    public String getLogMessage() {
        return (String) values.get(LOG_MESSAGE);
    }

    public String getTransactionId() {
        return (String) values.get(TRANSACTION_ID);
    }

    public long getCreateTime() {
        Object time = values.get(CREATE_TIME);
        // A missing or non-numeric time reads as 0.
        return time instanceof Number ? ((Number) time).longValue() : 0;
    }

    @NonNull
    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        // HashMap order, so the JSON keys come out in no fixed order; org.json's put throws
        // JSONException for a non-finite number.
        for (Map.Entry<String, Object> value : values.entrySet()) {
            json.put(value.getKey(), value.getValue());
        }
        return json;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + values;
    }
}
