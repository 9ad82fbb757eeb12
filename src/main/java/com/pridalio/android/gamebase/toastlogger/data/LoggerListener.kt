package com.pridalio.android.gamebase.toastlogger.data

import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Told what became of each log that Gamebase's logger sent: accepted, kept back by a filter, saved
 * for later, or failed.
 */
interface LoggerListener {
    fun onSuccess(logEntry: LogEntry)

    /**
     * filter names the filter that kept the entry back, in Gamebase's own LogFilter type.
     */
    fun onFilter(logEntry: LogEntry, filter: LogFilter)

    fun onSave(logEntry: LogEntry)

    fun onError(logEntry: LogEntry, gamebaseException: GamebaseException)
}
