/*
 * Builds one audit record per call as a map of named fields and hands it to IapLogger under the
 * tag "cynovio-iap". Each public overload funnels into the private log method. Overloads without
 * an IapResult log at DEBUG, and overloads with one log at ERROR. The map is filled in a fixed
 * order: action and client identity, the optional user ID, result code and message, detail error
 * fields taken from the result's cause, purchase fields, then caller extras. Because extras go in
 * last, they replace any earlier value stored under the same key.
 */
package com.cynovio.android.iap.galaxy;

import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.audit.IapAuditFields;
import com.cynovio.android.iap.galaxy.client.DrariTixException;
import com.cynovio.android.iap.galaxy.client.DrariTixResult;
import com.cynovio.android.iap.galaxy.client.GalaxyPurchase;
import com.cynovio.android.iap.mobill.MobillException;
import com.cynovio.android.iap.mobill.MobillResult;
import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

import iap.IapLogger;

/**
 * 인앱 결제 감사 로그 작성기.
 */
class IapAuditLogger {
    private static final String TAG = "cynovio-iap";
    private static final String ORDER_ID_KEY = "orderId";

    static void log(GalaxyIapClient purchase, String action, String message, String userID) {
        log(purchase, LogLevel.DEBUG, action, message, userID, null, null, null);
    }

    static void log(GalaxyIapClient purchase, String action, String message, String userID, Map<String, Object> extras) {
        log(purchase, LogLevel.DEBUG, action, message, userID, null, null, extras);
    }

    static void log(GalaxyIapClient purchase, String action, String message, String userID, GalaxyPurchase clientPurchase) {
        log(purchase, LogLevel.DEBUG, action, message, userID, null, clientPurchase, null);
    }

    static void log(GalaxyIapClient purchase, String action, String message, String userID, IapResult result, IapProduct product) {
        // extras stays null when product is null, so only the base and error fields are logged.
        Map<String, Object> extras = null;
        if (product != null) {
            extras = new HashMap<>();
            extras.put(IapAuditFields.PRODUCT_SEQ, product.getProductSequence());
            extras.put(IapAuditFields.PRODUCT_ID, product.getProductId());
            extras.put(IapAuditFields.PRODUCT_TYPE, product.getProductType());
            extras.put(IapAuditFields.PRODUCT_ACTIVATED, product.isActivated());
        }
        log(purchase, LogLevel.ERROR, action, message, userID, result, null, extras);
    }

    static void log(GalaxyIapClient purchase, String action, String message, String userID, IapResult result, GalaxyPurchase clientPurchase) {
        log(purchase, LogLevel.ERROR, action, message, userID, result, clientPurchase, null);
    }

    static void log(GalaxyIapClient purchase, String action, String message, String userID, IapResult result) {
        log(purchase, LogLevel.ERROR, action, message, userID, result, null, null);
    }

    /**
     * All overloads end here, and logLevel is the only thing that separates the DEBUG path from
     * the ERROR path.
     */
    private static void log(GalaxyIapClient purchase, LogLevel logLevel, String action, String message, String userID, IapResult result, GalaxyPurchase clientPurchase, Map<String, Object> extras) {
        Map<String, Object> values = new HashMap<>();

        values.put(IapAuditFields.ACTION, action);
        values.put(IapAuditFields.APP_KEY, purchase.getAppKey());
        // Stores the enum's name, for example "REAL", not the enum value itself.
        values.put(IapAuditFields.SERVICE_ZONE, purchase.getServiceZone().name());
        values.put(IapAuditFields.STORE_CODE, purchase.getStoreCode());
        // A null userID leaves the USER_ID key out entirely instead of storing a null value.
        if (userID != null) {
            values.put(IapAuditFields.USER_ID, userID);
        }

        Throwable throwable = null;
        if (result != null) {
            values.put(IapAuditFields.ERROR_CODE, result.getCode());
            values.put(IapAuditFields.ERROR_MESSAGE, result.getMessage());

            // The cause is read only when a result is given, so the DEBUG overloads never produce
            // detail error fields.
            throwable = result.getCause();
        }

        // Detail error fields and SOURCE come only from a MobillException or DrariTixException
        // cause; other causes add nothing.
        if (throwable != null) {
            // 모빌 에러.
            if (throwable instanceof MobillException) {
                // The MobillResult code and message fill the detail fields, and SOURCE is set to
                // "MOBILL".
                MobillException e = (MobillException) throwable;
                MobillResult subResult = e.getResult();
                values.put(IapAuditFields.DETAIL_ERROR_CODE, subResult.getCode());
                values.put(IapAuditFields.DETAIL_ERROR_MESSAGE, subResult.getMessage());

                values.put(IapAuditFields.SOURCE, "MOBILL");
            }

            // 갤럭시 에러.
            if (throwable instanceof DrariTixException) {
                // DrariTixResult has a description rather than a message, and it goes into the
                // same DETAIL_ERROR_MESSAGE key used for Mobill errors.
                DrariTixException e = (DrariTixException) throwable;
                DrariTixResult error = e.getResult();
                values.put(IapAuditFields.DETAIL_ERROR_CODE, error.getCode());
                values.put(IapAuditFields.DETAIL_ERROR_MESSAGE, error.getDescription());

                values.put(IapAuditFields.SOURCE, "GALAXY");
            }
        }

        if (clientPurchase != null) {
            values.put(IapAuditFields.PAYMENT_ID, clientPurchase.getPaymentId());
            values.put(IapAuditFields.PRODUCT_ID, clientPurchase.getProductId());
            values.put(IapAuditFields.RECEIPT, clientPurchase.getReceipt());
            // The order ID is stored under a local key that is not in IapAuditFields, and only
            // when it is non-empty.
            String orderId = clientPurchase.getOrderId();
            if (!TextUtil.isEmpty(orderId)) {
                values.put(ORDER_ID_KEY, orderId);
            }
        }
        if (extras != null) {
            // Because this runs last, the extras built from a product, such as PRODUCT_ID, win
            // over any same-named purchase field.
            values.putAll(extras);
        }
        // The logger is looked up from the client's context on every call rather than held in a
        // field.
        IapLogger.getInstance(purchase.getContext()).log(TAG, logLevel, message, values);
    }
}
