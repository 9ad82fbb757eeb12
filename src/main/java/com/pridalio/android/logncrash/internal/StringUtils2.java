package com.pridalio.android.logncrash.internal;

/**
 * String helpers of the crash report.
 */
final class StringUtils2 {
    private StringUtils2() {
    }

    /**
     * Only null takes the default; an empty value is returned as it is.
     */
    static String defaultIfNull(String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }

    /**
     * The cause's description when there is a cause, else the message (or "" for none).
     */
    static String describeCause(Throwable cause, String message) {
        // A cause wins even when a message is also given.
        if (cause != null) {
            return cause.toString();
        }
        return defaultIfNull(message, "");
    }
}
