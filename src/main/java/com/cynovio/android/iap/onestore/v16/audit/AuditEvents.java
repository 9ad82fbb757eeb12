package com.cynovio.android.iap.onestore.v16.audit;

/**
 * Audit event names.
 */
@SuppressWarnings("WeakerAccess")
public class AuditEvents {

    /**
     * Receipt verification event.
     */
    public static final String RECEIPT_VERIFICATION = "RECEIPT_VERIFICATION";

    /**
     * Purchase history query event.
     */
    public static final String QUERY_PURCHASE_HISTORY = "QUERY_PURCHASE_HISTORY";
}
