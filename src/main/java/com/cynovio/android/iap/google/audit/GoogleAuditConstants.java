package com.cynovio.android.iap.google.audit;

/**
 * Google audit log의 값의 속성 이름들입니다.
 */
@SuppressWarnings("WeakerAccess")
public final class GoogleAuditConstants {
    /**
     * Check the product ID in a purchase.
     */
    public static final String CHECK_PRODUCT_ID_IN_PURCHASE = "CHECK_PRODUCT_ID_IN_PURCHASE";
}
