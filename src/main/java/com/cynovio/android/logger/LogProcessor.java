package com.cynovio.android.logger;

import java.util.Map;

/**
 * The processors through which the pipeline passes each log before its filters.
 */
public final class LogProcessor {
    /**
     * Private, so the class serves only as the holder of Processor.
     */
    private LogProcessor() {
    }

    /**
     * Adds fields to a log.
     */
    public interface Processor {
        /**
         * @param log a copy of the log
         * @return the fields to add to the log
         */
        Map<String, Object> process(LogData log);
    }
}
