package com.cynovio.android.logger.filter;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps back a log whose type, level and message repeat those of a log that went on within the
 * expiry time.
 */
public class DuplicateLogFilter extends LogFilter {
    private final Map<String, Long> lastSeen = new HashMap<>();
    /**
     * In milliseconds, while LoggerSettings holds the expiry in seconds.
     */
    private long expireTimeMillis = 2000;

    public DuplicateLogFilter(boolean enabled) {
        super("DuplicateLogFilter", enabled);
    }

    /**
     * @param expireTimeMillis how long a log counts as a duplicate of an earlier one
     */
    public void setExpireTimeMillis(long expireTimeMillis) {
        this.expireTimeMillis = expireTimeMillis;
    }

    @Override
    public synchronized int filter(@NonNull LogData log) {
        long now = System.currentTimeMillis();
        for (Iterator<Long> it = lastSeen.values().iterator(); it.hasNext(); ) {
            // Expired entries go first. With 2000 ms, a repeat 1500 ms after the first log is
            // denied, and one 2000 ms after it goes on.
            if (now - it.next() >= expireTimeMillis) {
                it.remove();
            }
        }
        String key = log.getLogType() + '\n' + log.getLogLevel() + '\n' + log.getLogMessage();
        if (lastSeen.containsKey(key)) {
            return DENY;
        }
        // Only accepted logs are recorded, so a denied repeat does not extend the window.
        lastSeen.put(key, now);
        return ACCEPT;
    }
}
