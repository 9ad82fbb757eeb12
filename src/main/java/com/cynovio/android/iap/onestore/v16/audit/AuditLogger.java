package com.cynovio.android.iap.onestore.v16.audit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.onestore.OneStoreIapClient;

/**
 * The audit logger for logging of accessing IAP services.
 */
public abstract class AuditLogger {

    /**
     * Create the audit logger.
     *
     * @param client OneStore client
     * @return The audit logger
     */
    @NonNull
    public static AuditLogger create(@NonNull OneStoreIapClient client) {
        // Always returns the default implementation, which writes through the client's LogWriter.
        return new AuditLoggerImpl(client);
    }

    /**
     * Log the audit record for an IAP event occurred successfully.
     *
     * @param task    Task name
     * @param action  The name of occurred IAP event
     *                see {@link com.cynovio.android.iap.onestore.v16.audit.AuditEvents}
     * @param message Audit log message
     * @param userId  User ID
     * @param record  Audit record (API parameters and results)
     */
    public abstract void log(@Nullable String task,
                             @Nullable String action,
                             @Nullable String message,
                             @Nullable String userId,
                             @Nullable AuditRecord record);

    /**
     * Log the audit record for an IAP event occurred successfully.
     *
     * @param task    Task name
     * @param action  The name of occurred IAP event
     *                See {@link com.cynovio.android.iap.onestore.v16.audit.AuditEvents}
     * @param message Audit log message
     * @param userId  User ID
     */
    public abstract void log(String task,
                             String action,
                             String message,
                             String userId);

    /**
     * Log the audit record for an IAP event failed.
     *
     * @param task    Task name
     * @param action  The name of occurred IAP event
     *                see {@link com.cynovio.android.iap.onestore.v16.audit.AuditEvents}
     * @param message Audit log message
     * @param userId  User ID
     * @param error   {link IapException} object
     * @param record  Audit record (API parameters and results)
     */
    public abstract void logError(@Nullable String task,
                                  @Nullable String action,
                                  @Nullable String message,
                                  @Nullable String userId,
                                  @Nullable IapException error,
                                  @Nullable AuditRecord record);

    /**
     * Log the audit record for an IAP event failed.
     *
     * @param task    Task name
     * @param action  The name of occurred IAP event
     *                See {@link com.cynovio.android.iap.onestore.v16.audit.AuditEvents}
     * @param message Audit log message
     * @param userId  User ID
     * @param error   {link IapException} object
     */
    public abstract void logError(@Nullable String task,
                                  @Nullable String action,
                                  @Nullable String message,
                                  @Nullable String userId,
                                  @Nullable IapException error);
}
