package com.cynovio.android.logger;

import com.cynovio.android.logger.filter.LogFilter;

import java.util.Map;

/**
 * Sends the application's logs to the log collector of its app key. Made by
 * {@link LoggerManager#newLogger}.
 */
public interface Logger {

    /**
     * Each level comes in three forms: a plain message, a format with its arguments, and a message
     * with user fields.
     */
    void debug(String logType, String message);

    void debug(String logType, String format, Object... args);

    void debug(String logType, String message, Map<String, Object> userFields);

    void info(String logType, String message);

    void info(String logType, String format, Object... args);

    void info(String logType, String message, Map<String, Object> userFields);

    /**
     * At WARN, a log passes a level filter set to DEBUG, INFO or WARN, and is kept back by one set
     * to ERROR or FATAL.
     */
    void warn(String logType, String message);

    void warn(String logType, String format, Object... args);

    void warn(String logType, String message, Map<String, Object> userFields);

    void error(String logType, String message);

    void error(String logType, String format, Object... args);

    void error(String logType, String message, Map<String, Object> userFields);

    /**
     * At FATAL, the highest priority, a log always passes the level filter. The other filters
     * still apply.
     */
    void fatal(String logType, String message);

    void fatal(String logType, String format, Object... args);

    void fatal(String logType, String message, Map<String, Object> userFields);

    /**
     * Sends the log entry.
     *
     * @param logEntry the entry; null is ignored
     */
    void log(LogEntry logEntry);

    /**
     * Sets a user field that goes with every later log of this logger.
     *
     * @param key   the field name; null is ignored
     * @param value the value
     */
    void setUserField(String key, Object value);

    /**
     * Sets the listener told what became of each log.
     *
     * @param listener the listener, or null
     */
    void setListener(LoggerListener listener);

    /**
     * Told what became of each log.
     */
    interface LoggerListener {
        /**
         * The collector accepted the log.
         */
        void onSuccess(Logger logger, LogEntry logEntry);

        /**
         * A filter kept the log back.
         */
        void onFilter(Logger logger, LogEntry logEntry, LogFilter filter);

        /**
         * The log could not be sent now and was saved on the device, to be sent later.
         */
        void onSave(Logger logger, LogEntry logEntry);

        /**
         * The log could not be sent.
         */
        void onError(Logger logger, LogEntry logEntry, Exception e);
    }
}
