package com.cynovio.android.iap.onestore.v16.audit;

/**
 * Keys of key-value pairs included in audit log.
 */
public final class AuditKeys {

    /**
     * Keys that AuditLoggerImpl writes into the audit parameter map.
     */
    static final String KEY_PURCHASE_HISTORY = "txtPurchaseHistory";
    static final String KEY_PRODUCT_IDS = "productIDs";

    /**
     * Billing API version.
     */
    static final String KEY_BILLING_API_VERSION = "billingApiVersion";
}
