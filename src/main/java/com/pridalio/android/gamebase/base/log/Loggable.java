package com.pridalio.android.gamebase.base.log;

/**
 * A log output that {@link Logger} prints through, such as the Android log.
 */
public interface Loggable {
    void setMessagePrefix(String prefix);

    String getMessagePrefix();

    void println(int level, String tag, String message, Throwable t);

    /**
     * targetLevel is the configured minimum and level is the message's level. Logger passes them
     * in that order.
     */
    boolean isLoggable(int targetLevel, int level);
}
