/*
 * Stores one log's fields in a HashMap under the key constants below. Its typed getters tolerate
 * values of other types: strings come back through toString, the creation time through any Number,
 * and the level as the LogLevel that was put or by parsing its stored name.
 */
package com.cynovio.android.logger;

import java.util.HashMap;
import java.util.Map;

/**
 * The fields of one log as the pipeline carries them. The level is kept as a {@link LogLevel}
 * (or its name, once read back from storage).
 */
public class LogData extends HashMap<String, Object> {
    private static final long serialVersionUID = 5306468163937632917L;

    static final String PROJECT_NAME = "projectName";
    static final String PROJECT_VERSION = "projectVersion";
    static final String LOG_TYPE = "logType";
    static final String LOG_LEVEL = "logLevel";
    static final String LOG_MESSAGE = "body";
    static final String LOG_VERSION = "logVersion";
    static final String LOG_SOURCE = "logSource";
    static final String CREATE_TIME = "createTime";
    static final String TRANSACTION_ID = "transactionID";

    public LogData() {
    }

    /**
     * Copies the given map's entries. Nested maps or lists are shared, not copied.
     */
    public LogData(Map<String, Object> data) {
        super(data);
    }

    public String getProjectName() {
        return getString(PROJECT_NAME);
    }

    public String getProjectVersion() {
        return getString(PROJECT_VERSION);
    }

    public String getLogType() {
        return getString(LOG_TYPE);
    }

    public void setLogType(String logType) {
        put(LOG_TYPE, logType);
    }

    public LogLevel getLogLevel() {
        Object level = get(LOG_LEVEL);
        // A name read back from storage goes to LogLevel.toLevel with NONE as the fallback. A
        // missing level passes null.
        return level instanceof LogLevel ? (LogLevel) level : LogLevel.toLevel(level == null ? null : level.toString(), LogLevel.NONE);
    }

    public void setLogLevel(LogLevel logLevel) {
        put(LOG_LEVEL, logLevel);
    }

    public String getLogMessage() {
        return getString(LOG_MESSAGE);
    }

    public void setLogMessage(String message) {
        put(LOG_MESSAGE, message);
    }

    public String getLogVersion() {
        return getString(LOG_VERSION);
    }

    public String getLogSource() {
        return getString(LOG_SOURCE);
    }

    /**
     * @return the creation time in milliseconds, 0 when unset
     */
    public long getCreateTime() {
        Object time = get(CREATE_TIME);
        // Read back from JSON, the time may be an Integer or a Long, and both are covered by
        // Number. A string such as "123" gives 0.
        return time instanceof Number ? ((Number) time).longValue() : 0;
    }

    public String getTransactionId() {
        return getString(TRANSACTION_ID);
    }

    private String getString(String key) {
        Object value = get(key);
        // Any non-null value becomes text, so a number stored under a string key returns its
        // digits.
        return value == null ? null : value.toString();
    }
}
