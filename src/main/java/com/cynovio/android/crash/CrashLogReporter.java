/*
 * Turns a crash report into a crash log entry and blocks the reporting thread until that entry is
 * seen as delivered or ten seconds pass. sendCrashReport tags the entry with a fresh random
 * transaction id, stores it as pending and waits on the lock. onLogEntry compares each delivered
 * entry's transaction id with the pending one and wakes the waiter on a match. The data adapter,
 * when set, adds its user fields to every entry built.
 */
package com.cynovio.android.crash;

import com.cynovio.android.CynoVioLog;
import com.cynovio.android.crash.session.SessionProvider;
import com.cynovio.android.logger.LogEntry;
import com.cynovio.android.logger.Logger;
import com.cynovio.android.util.TextUtil;

import java.util.Map;
import java.util.UUID;

public class CrashLogReporter implements CrashReportSender {
    private static final String LOG_TAG = "CynoVioCrashLogger";
    /**
     * Upper bound on how long sendCrashReport blocks: 10 * 1000 = 10,000 ms.
     */
    private static final long TRANSFER_TIMEOUT_MS = 10 * 1000L;

    private final Logger logger;
    private final SessionProvider sessionProvider;

    private CrashDataAdapter dataAdapter;

    private final Object lock = new Object();
    private String pendingTransactionId;

    public CrashLogReporter(Logger logger, SessionProvider sessionProvider) {
        this.logger = logger;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public void sendCrashReport(final CrashReport crashReport) {
        final String transactionId = UUID.randomUUID().toString();
        synchronized (lock) {
            // The pending id is set under the lock before logging, so a delivered entry carrying
            // it can be recognized by onLogEntry.
            pendingTransactionId = transactionId;
            logCrash(crashReport, transactionId);

            try {
                // wait releases the lock so onLogEntry can take it and call notifyAll; the call
                // returns after a notify or the timeout alike.
                lock.wait(TRANSFER_TIMEOUT_MS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Cleared so later entries with this id no longer cause a notify.
            pendingTransactionId = null;
        }
    }

    void logCrash(CrashReport crashReport, String transactionId) {
        String sessionId = sessionProvider.isActive() ? sessionProvider.getSessionId() : null;
        // An inactive session or an empty session id marks the crash as one from outside an active
        // session.
        String type = TextUtil.isEmpty(sessionId) ? "CRASH_FROM_INACTIVATED_STATE" : "CRASH";
        // Read once into a local so the null check and the call use the same adapter.
        CrashDataAdapter adapter = dataAdapter;
        Map<String, String> userFiedls = adapter != null ? adapter.getUserFields() : null;

        final CrashLogEntry logEntry = new CrashLogEntry.Builder()
            .setType(type)
            .setMessage(crashReport.getMessage())
            .setStyle(crashReport.getStyle())
            .setSymbolMethod(crashReport.getSymbolMethod())
            .setDumpData(crashReport.getDumpData())
            .setSessionId(sessionId)
            .setTransactionId(transactionId)
            .setUserFields(userFiedls)
            .build();

        logger.log(logEntry);
    }

    public void onLogEntry(LogEntry entry) {
        final String transactionId = entry.getTransactionId();
        if (transactionId != null && transactionId.equals(pendingTransactionId)) {
            CynoVioLog.i(LOG_TAG, "Crash log transfer was successful.");
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    public void setDataAdapter(CrashDataAdapter dataAdapter) {
        this.dataAdapter = dataAdapter;
    }
}
