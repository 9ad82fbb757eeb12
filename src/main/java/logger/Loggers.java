package logger;

import logging.LogWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * The audit record writers, one per name (an app ID, a module).
 */
public final class Loggers {
    private static final Map<String, LogWriter> writers = new HashMap<>();

    private Loggers() {
    }

    /**
     * Synchronized so that concurrent callers get the same writer for a name.
     */
    public static synchronized LogWriter get(String name) {
        LogWriter writer = writers.get(name);
        if (writer == null) {
            writer = new LogWriter(name);
            writers.put(name, writer);
        }
        return writer;
    }
}
