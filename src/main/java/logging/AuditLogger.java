package logging;

import android.content.Context;

/**
 * The audit record writer of the SDK's store modules.
 */
public final class AuditLogger extends LogWriter {
    private static AuditLogger instance;

    private AuditLogger() {
        super("audit");
    }

    /**
     * Created on first call; synchronized so that every caller shares one instance.
     */
    public static synchronized AuditLogger getInstance(Context context) {
        if (instance == null) {
            instance = new AuditLogger();
        }
        return instance;
    }
}
