package com.pridalio.android.logger;

import android.support.annotation.NonNull;

import com.pridalio.android.logger.filter.LogFilter;

/**
 * The report result listener of logger.
 */
public interface ToastLoggerListener {

    /**
     * The SDK has completed the report successfully.
     *
     * @param logEntry A {@link LogEntry} object report successfully.
     */
    void onSuccess(@NonNull LogEntry logEntry);

    /**
     * The log has been filtered out.
     *
     * @param logEntry A {@link LogEntry} object that was filtered.
     * @param filter   A {@link LogFilter} object used to filter log.
     */
    void onFilter(@NonNull LogEntry logEntry, @NonNull LogFilter filter);

    /**
     * The SDK has been unable to report.
     *
     * @param logEntry A {@link LogEntry} object report has been error.
     * @param e        An {@link Exception}
     */
    void onError(@NonNull LogEntry logEntry, @NonNull Exception e);

    /**
     * The SDK has succeeded in local save.
     *
     * @param logEntry A {@link LogEntry} object that has been saved.
     */
    void onSave(@NonNull LogEntry logEntry);
}
