package com.cynovio.android.logger.api;

import com.cynovio.android.CynoVioLog;

/**
 * The debug log of the logging API's requests and responses.
 */
final class LoggingConfigLog {
    private LoggingConfigLog() {
    }

    static void log(String tag, String message) {
        // Always at debug level, whatever the message.
        CynoVioLog.d(tag, message);
    }
}
