package com.pridalio.android.gamebase.logger;

import android.util.Log;

import com.pridalio.android.gamebase.base.log.Loggable;

/**
 * Supports default log system.
 */
public class AndroidLogPrinter implements Loggable {
    // Log message prefix
    private String messagePrefix;

    /**
     * Sets log message prefix.
     *
     * @param prefix Log message prefix
     */
    @Override
    public void setMessagePrefix(String prefix) {
        messagePrefix = prefix;
    }

    /**
     * Get log message prefix
     * @return Log message prefix
     */
    @Override
    public String getMessagePrefix() {
        return messagePrefix;
    }

    /**
     * Prints a log message.
     *
     * @param level   Log level
     * @param tag     Log tag
     * @param message Information to log
     * @param t       Exception information, or null if there is none.
     */
    @Override
    public void println(int level, String tag, String message, Throwable t) {
        // Starts empty, so a null message with no throwable prints nothing.
        String fullMessage = "";
        if (message != null) {
            fullMessage += message;
        }

        if (t != null) {
            fullMessage += "\n" + Log.getStackTraceString(t);
        }

        // Output is split into pieces of up to 2000 characters, so a 4500-character message prints
        // as 2000, 2000 and 500.
        int maxLength = 2000;
        int messageLength = fullMessage.length();

        while (0 < messageLength) {
            // A length exactly equal to maxLength takes this branch once and then ends the loop at
            // zero.
            if (messageLength >= maxLength) {
                Log.println(level, tag, fullMessage.substring(0, maxLength));
                fullMessage = fullMessage.substring(maxLength);
                messageLength -= maxLength;
            } else {
                Log.println(level, tag, fullMessage);
                messageLength = 0;
            }
        }
    }

    /**
     * Judges whether to print this log level.
     *
     * @param targetLevel Log level to print
     * @param level       Log level of the current setting
     * @return Returns true if the log level should be printed. Returns false if not.
     */
    @Override
    public boolean isLoggable(int targetLevel, int level) {
        // Prints when the current setting is at or above the target level, so a higher setting
        // lets more levels through.
        return level >= targetLevel;
    }
}
