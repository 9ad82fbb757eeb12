/*
 * Wraps the logger library's logger for the game's app key behind Gamebase's own types. User
 * fields and the logger listener set before initialize3 are kept here and applied to the logger
 * when it is made. Later calls update both the kept copy and the live logger. log and report send
 * entries through the live logger; before initialize3 succeeds, they only print a warning. Library
 * entries and errors reaching the listener are converted to Gamebase's LogEntry and
 * GamebaseException.
 */
package com.pridalio.android.gamebase.loggercheck

import android.content.Context
import android.util.Base64
import com.cynovio.android.ServiceZone
import com.cynovio.android.crash.CrashLogEntry
import com.cynovio.android.logger.LogEntry
import com.cynovio.android.logger.LogLevel
import com.cynovio.android.logger.Logger
import com.cynovio.android.logger.LoggerConfiguration
import com.cynovio.android.logger.LoggerManager
import com.cynovio.android.logger.filter.LogFilter
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.toastlogger.data.CrashListener
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener
import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.ConcurrentHashMap
import com.pridalio.android.gamebase.base.log.Logger as GbLogger
import com.pridalio.android.gamebase.toastlogger.LoggerConfiguration as GbLoggerConfiguration
import com.pridalio.android.gamebase.toastlogger.data.LogEntry as GbLogEntry
import com.pridalio.android.gamebase.toastlogger.data.LogFilter as GbLogFilter

/**
 * Gamebase's logger for the game: the logger library's logger of the game's app key. The user
 * fields and listener set before initialize are handed to it when it is made.
 */
object CynoVioToastLogger {
    private const val TAG = "CynoVioToastLogger"
    private const val DOMAIN = "com.pridalio.android.gamebase.toastlogger.ToastLogger"

    @Volatile
    private var logger: Logger? = null
    /**
     * Kept for the object's whole life, so fields set before initialize3 are replayed onto each
     * logger it makes or reuses.
     */
    private val userFields: MutableMap<String, Any> = ConcurrentHashMap()
    @Volatile
    private var loggerListener: LoggerListener? = null
    /**
     * Only stored here; it is read by code outside this object through the public getter.
     */
    @Volatile
    var crashListener: CrashListener? = null
        private set

    fun initialize3(context: Context, configuration: GbLoggerConfiguration) {
        val appKey = configuration.appKey
        val newLogger = try {
            // An existing logger for the same app key is reused and only reconfigured. An unknown
            // zone type falls back to the library's REAL zone.
            LoggerManager.getInstance().getLogger(appKey) ?: LoggerManager.getInstance().newLogger(
                context,
                LoggerConfiguration.Builder()
                    .setAppKey(appKey)
                    .setServiceZone(ServiceZone.toServiceZone(configuration.zoneType, ServiceZone.REAL))
                    .setEnabledCrashReporter(configuration.enableCrashReporter)
                    .build()
            )
        } catch (e: Exception) {
            // On failure, the previous logger stays in place, or none before the first success,
            // and no fields are replayed.
            GbLogger.w(TAG, "initialize() failed : ${e.message}")
            return
        }
        // Fields and the listener are applied before the logger is published, so code that sees it
        // non-null sees it configured.
        userFields.forEach { (key, value) -> newLogger.setUserField(key, value) }
        // With no listener kept, this passes null to the library logger.
        newLogger.setListener(loggerListener?.let { toLibraryListener(it) })
        logger = newLogger
    }

    fun log(logLevel: LogLevel, message: String, fields: Map<String, String>) {
        // Before initialize3 succeeds, the entry is dropped after the warning.
        val current = logger ?: return notInitialized("log")
        current.log(
            LogEntry.newBuilder()
                .setLogType("NORMAL")
                .setLogLevel(logLevel)
                .setLogMessage(message)
                .setUserFields(fields)
                .build()
        )
    }

    /**
     * A handled exception goes as a FATAL "HANDLED" log, its stack trace as the dump.
     */
    fun report(message: String, throwable: Throwable, fields: Map<String, String>) {
        val current = logger ?: return notInitialized("report")
        val writer = StringWriter()
        throwable.printStackTrace(PrintWriter(writer))
        current.log(
            CrashLogEntry.Builder()
                .setType("HANDLED")
                .setMessage(message)
                .setStyle("android-java")
                .setSymbolMethod("proguard")
                .setDumpData(Base64.encodeToString(writer.toString().toByteArray(), Base64.NO_WRAP))
                .setUserFields(fields)
                .build()
        )
    }

    fun setCrashListener2(listener: CrashListener) {
        crashListener = listener
    }

    fun setLoggerListener2(listener: LoggerListener) {
        loggerListener = listener
        // Applied to the live logger immediately and kept for any logger made later.
        logger?.setListener(toLibraryListener(listener))
    }

    fun setUserField2(field: String, value: Any) {
        userFields[field] = value
        // Stored first, so a field set before initialize3 still reaches the logger once it exists.
        logger?.setUserField(field, value)
    }

    private fun notInitialized(api: String) {
        GbLogger.w(TAG, "$api() failed : the logger is not initialized.")
    }

    /**
     * Converts each library callback to the Gamebase listener. Entries are wrapped in GbLogEntry,
     * and a library exception becomes LOGGER_EXTERNAL_LIBRARY_ERROR under this object's domain.
     */
    private fun toLibraryListener(listener: LoggerListener): Logger.LoggerListener =
        object : Logger.LoggerListener {
            override fun onSuccess(logger: Logger, logEntry: LogEntry) =
                listener.onSuccess(GbLogEntry(logEntry))

            override fun onFilter(logger: Logger, logEntry: LogEntry, filter: LogFilter) =
                listener.onFilter(GbLogEntry(logEntry), GbLogFilter.from(filter))

            override fun onSave(logger: Logger, logEntry: LogEntry) =
                listener.onSave(GbLogEntry(logEntry))

            override fun onError(logger: Logger, logEntry: LogEntry, e: Exception) =
                listener.onError(
                    GbLogEntry(logEntry),
                    GamebaseError.newError(DOMAIN, GamebaseError.LOGGER_EXTERNAL_LIBRARY_ERROR, e)
                )
        }
}
