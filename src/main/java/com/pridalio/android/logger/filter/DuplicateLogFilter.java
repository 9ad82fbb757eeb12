/*
 * Remembers when each distinct type, level and message triple was last accepted and denies repeats
 * inside the window. Entries older than the window are purged at the start of every filter call.
 */
package com.pridalio.android.logger.filter;

import android.support.annotation.NonNull;

import com.pridalio.android.logger.LogData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Denies a log that repeats the type, level and message of one accepted less than the expire time
 * (in seconds) before.
 */
public class DuplicateLogFilter extends LogFilter {
    private final long expireTimeMs;
    private final Map<String, Long> accepted = new HashMap<>();

    public DuplicateLogFilter(long expireTimeSeconds, boolean enabled) {
        super("DuplicateLogFilter", enabled);
        this.expireTimeMs = expireTimeSeconds * 1000;
    }

    public long getExpireTime() {
        return expireTimeMs / 1000;
    }

    @Override
    public synchronized int filter(@NonNull LogData log) {
        long now = System.currentTimeMillis();
        // Pruning uses >=, so with a 5 s window a repeat at exactly 5000 ms is accepted again.
        for (Iterator<Long> times = accepted.values().iterator(); times.hasNext(); ) {
            if (now - times.next() >= expireTimeMs) {
                times.remove();
            }
        }
        String key = log.getLogType() + "|" + log.getLogLevel() + "|" + log.getLogMessage();
        if (accepted.containsKey(key)) {
            return DENY;
        }
        // Only accepted logs are timed; denied repeats do not extend the window.
        accepted.put(key, now);
        return ACCEPT;
    }
}
