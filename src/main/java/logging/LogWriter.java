package logging;


import com.cynovio.android.CynoVioLog;
import com.cynovio.android.logger.LogLevel;

import org.json.JSONObject;

import java.util.Map;

/**
 * Writes the SDK modules' audit records (what a module did, with its fields) to the device's log.
 */
public class LogWriter {
    private final String name;

    public LogWriter(String name) {
        this.name = name;
    }

    /**
     * Writes one record: "[name] message {fields}".
     *
     * @param tag     the writing class
     * @param level   the record's level
     * @param message the message
     * @param fields  the record's fields, or null
     */
    public void log(String tag, LogLevel level, String message, Map<String, Object> fields) {
        // With null fields the text ends at the message; otherwise one space and the fields as a
        // single JSON object follow.
        String text = "[" + name + "] " + message + (fields == null ? "" : " " + new JSONObject(fields));
        switch (level) {
            // FATAL falls through and is written to the device log at error level.
            case FATAL:
            case ERROR:
                CynoVioLog.e(tag, text);
                break;
            case WARN:
                CynoVioLog.w(tag, text);
                break;
            case INFO:
                CynoVioLog.i(tag, text);
                break;
            // Every level not listed above is written at debug level.
            default:
                CynoVioLog.d(tag, text);
                break;
        }
    }
}
