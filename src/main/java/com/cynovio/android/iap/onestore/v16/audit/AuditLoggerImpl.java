/*
 * Turns an IAP event into a flat key-value map and writes it through IapLogger under one tag. The
 * log methods write at DEBUG and the logError methods at ERROR, and all of them go through write.
 * write merges the AuditRecord fields, error details, user ID, action, task and client settings in
 * that order, so a later source overwrites any key an earlier one set. Lists of purchases,
 * products and history are turned into JSON array strings. A JSON failure is logged as the
 * exception's message instead of being thrown, so the audit entry is still written.
 */
package com.cynovio.android.iap.onestore.v16.audit;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapReservation;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.mobill.MobillException;
import com.cynovio.android.iap.mobill.MobillResult;
import com.cynovio.android.iap.onestore.OneStoreIapClient;
import com.cynovio.android.iap.onestore.OneStoreIapClient.Purchase2;
import com.cynovio.android.iap.onestore.v16.billing.BillingException;
import com.cynovio.android.iap.onestore.v16.util.OneStoreHelper;
import com.cynovio.android.iap.onestore.v16.util.ResponseJson;
import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.util.TextUtil;
import com.skplanet.dodo.pdu.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import iap.IapLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Default implementation of {@link AuditLogger}.
 */
public final class AuditLoggerImpl extends AuditLogger {

    private static final String LOG_TAG = "cynovio-iap";

    /**
     * The logger all entries go to. The package constructor takes the shared instance for the
     * client's context; the other constructor accepts any instance.
     */
    private final IapLogger logger;
    private final OneStoreIapClient client;

    /**
     * Constructor.
     *
     * @param client An OneStore billing client.
     */
    AuditLoggerImpl(@NonNull OneStoreIapClient client) {
        // Uses the shared IapLogger for the client's context.
        this(IapLogger.getInstance(client.getContext()), client);
    }

    /**
     * Adds four client settings. Since write merges these last, they win over any key of the same
     * name from the record or the error. The "billingApiVersion" key is the same text as
     * AuditKeys.KEY_BILLING_API_VERSION.
     */
    @NonNull
    static Map<String, Object> clientParams(@NonNull OneStoreIapClient client) {
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", client.getAppKey());
        params.put("serviceZone", client.getServiceZone().name());
        params.put("storeCode", client.getStoreCode());
        params.put("billingApiVersion", client.getBillingVersion());

        return params;
    }

    /**
     * Returns null for a null list, so auditParams leaves out the "txtPurchases" key; an empty
     * list gives "[]". putOpt skips null values, so a purchase with no original payment ID
     * produces an object with only productId and paymentId.
     */
    @Nullable
    static String purchasesToJson(List<IapPurchase> purchases) {
        if (purchases != null) {
            try {
                JSONArray array = new JSONArray();
                for (IapPurchase purchase : purchases) {
                    JSONObject object = new JSONObject().putOpt("productId", purchase.getProductId())
                                                        .putOpt("paymentId", purchase.getPaymentId())
                                                        .putOpt("originalPaymentId", purchase.getOriginalPaymentId());
                    array.put(object);
                }

                return array.toString();
            } catch (JSONException e) {
                // The exception message stands in for the JSON text, so the audit entry is still
                // written with something in this field.
                return e.getMessage();
            }
        }

        return null;
    }

    /**
     * Delegates to ResponseJson.productsToJson and returns null when either the list or the
     * converted array is null.
     */
    @Nullable
    static String purchaseHistoryToJson(List<Response.Product> purchaseHistory) {
        if (purchaseHistory != null) {
            JSONArray array = ResponseJson.productsToJson(purchaseHistory);
            if (array != null) {
                return array.toString();
            }
        }

        return null;
    }

    @Override
    public void log(String task, String action, String message, String userId) {
        // The cast picks the five-argument overload instead of the logError-style ambiguity with a
        // null last argument.
        log(task, action, message, userId, (AuditRecord) null);
    }

    AuditLoggerImpl(@NonNull IapLogger logger, @NonNull OneStoreIapClient client) {
        this.logger = logger;
        this.client = client;
    }

    @Override
    public void log(@Nullable String task,
                    @Nullable String action,
                    @Nullable String message,
                    @Nullable String userId,
                    @Nullable AuditRecord record) {

        // Written at DEBUG with no error, so errorParams contributes no keys.
        write(LogLevel.DEBUG, task, action, message, userId, null, record);
    }

    @Override
    public void logError(@Nullable String task,
                         @Nullable String action,
                         @Nullable String message,
                         @Nullable String userId,
                         @Nullable IapException error) {
        logError(task, action, message, userId, error, null);
    }

    @Override
    public void logError(@Nullable String task,
                         @Nullable String action,
                         @Nullable String message,
                         @Nullable String userId,
                         @Nullable IapException error,
                         @Nullable AuditRecord record) {
        // Same path as log except for the ERROR level and the error, which adds the errorCode,
        // errorMessage, stack trace and source keys.
        write(LogLevel.ERROR, task, action, message, userId, error, record);
    }

    private void write(LogLevel level,
                       String task,
                       String action,
                       String message,
                       String userId,
                       IapException error,
                       AuditRecord record) {

        // Merge order sets priority. Record keys come first, then error and user keys, then action
        // and task, and client settings last, so for example "task" can never be overwritten by a
        // record field. HashMap accepts the null action or task values passed in.
        Map<String, Object> params = new HashMap<>(auditParams(record));
        params.putAll(errorParams(error));
        params.putAll(userParams(userId));
        params.put("action", action);
        params.put("task", task);
        params.putAll(clientParams(client));
        logger.log(LOG_TAG, level, message, params);
    }

    @NonNull
    static Map<String, Object> productParams(@Nullable IapProduct product) {
        Map<String, Object> params = new HashMap<>();
        if (product != null) {
            params.put("productType", product.getProductType());
            params.put("productID", product.getProductId());
            params.put("productSeq", product.getProductSequence());
            params.put("productActivated", product.isActivated());
        }

        return params;
    }

    /**
     * A null user ID becomes an empty string, so every entry has a "userID" key.
     */
    @NonNull
    static Map<String, Object> userParams(@Nullable String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userID", TextUtil.emptyStringIfNull(userId));
        return params;
    }

    @Nullable
    static String invalidProductsToJson(@Nullable List<IapProduct> invalidProducts) {
        if (invalidProducts != null) {
            try {
                JSONArray array = new JSONArray();
                for (IapProduct product : invalidProducts) {
                    array.put(productToJson(product));
                }

                return array.toString();
            } catch (JSONException e) {
                return e.getMessage();
            }
        }
        return null;
    }

    @NonNull
    static Map<String, Object> errorParams(@Nullable IapException error) {
        Map<String, Object> params = new HashMap<>();
        if (error != null) {
            IapResult errorResult = error.getResult();
            params.put("errorCode", errorResult.getCode());
            params.put("errorMessage", errorResult.getMessage());
            params.put("txtStackTrace", Log.getStackTraceString(error));

            String source;    // MOBILL, ONESTORE, SDK
            Throwable errorObj = errorResult.getCause();
            if (errorObj == null) {
                source = "SDK";
            } else if (errorObj instanceof MobillException) {
                MobillResult mobillResult = ((MobillException) errorObj).getResult();
                params.put("detailErrorCode", mobillResult.getCode());
                params.put("detailErrorMessage", TextUtil.emptyStringIfNull(mobillResult.getMessage()));
                source = "MOBILL";
            } else if (errorObj instanceof BillingException) {
                Response.Result billingResult = ((BillingException) errorObj).getResponse().result;
                // When the billing response has no result object, the detail code and message are
                // logged as empty strings instead of being left out.
                String code = billingResult == null ? "" : TextUtil.emptyStringIfNull(billingResult.code);
                params.put("detailErrorCode", code);
                String message = billingResult != null ? TextUtil.emptyStringIfNull(billingResult.message) : "";
                params.put("detailErrorMessage", message);
                source = "ONESTORE";
            } else {
                source = "SDK";
            }

            params.put("source", source);
        }

        return params;
    }

    @NonNull
    private static Map<String, Object> auditParams(@Nullable AuditRecord record) {
        Map<String, Object> params = new HashMap<>();
        if (record != null) {
            params.putAll(purchaseParams(record.getPurchase()));
            params.putAll(receiptParams(record.getReceipt()));
            params.putAll(reservationParams(record.getReservation()));
            params.putAll(productParams(record.getProduct()));

            String productId = record.getProductId();
            if (productId != null) {
                params.put("productID", productId);
            }

            List<String> productIds = record.getProductIds();
            if (productIds != null) {
                params.put(AuditKeys.KEY_PRODUCT_IDS, productIds);
            }

            String productDetails = productDetailsToJson(record.getProductDetails());
            if (productDetails != null) {
                params.put("products", productDetails);
            }

            String invalidProductsJson = invalidProductsToJson(record.getInvalidProducts());
            if (invalidProductsJson != null) {
                params.put("invalidProducts", invalidProductsJson);
            }

            String purchasesJson = purchasesToJson(record.getPurchases());
            if (purchasesJson != null) {
                params.put("txtPurchases", purchasesJson);
            }

            String purchaseHistoryJson = purchaseHistoryToJson(record.getPurchaseHistory());
            if (purchaseHistoryJson != null) {
                params.put(AuditKeys.KEY_PURCHASE_HISTORY, purchaseHistoryJson);
            }
        }

        return params;
    }

    @NonNull
    static Map<String, Object> reservationParams(@Nullable IapReservation reservation) {
        Map<String, Object> params = new HashMap<>();
        if (reservation != null) {
            params.put("productType", reservation.getProductType());
            params.put("productID", reservation.getProductId());
            params.put("paymentSeq", reservation.getPaymentSeq());
            params.put("txtReservation", TextUtil.emptyStringIfNull(reservation.toJsonPrettyString()));
        }
        return params;
    }

    @NonNull
    static Map<String, Object> purchaseParams(@Nullable IapPurchase purchase) {
        Map<String, Object> params = new HashMap<>();
        if (purchase != null) {
            params.put("productType", purchase.getProductType());
            params.put("productID", purchase.getProductId());
            params.put("productSeq", purchase.getProductSeq());
            params.put("paymentID", TextUtil.emptyStringIfNull(purchase.getPaymentId()));
            params.put("paymentSeq", purchase.getPaymentSequence());
            params.put("isPromotion", OneStoreHelper.isPromoPurchase(purchase));
            params.put("txtPurchase", TextUtil.emptyStringIfNull(purchase.toJsonPrettyString()));
        }

        return params;
    }

    @NonNull
    static Map<String, Object> receiptParams(@Nullable Purchase2 receipt) {
        Map<String, Object> params = new HashMap<>();
        if (receipt != null) {
            params.put("productID", receipt.getProductId());
            params.put("paymentID", receipt.getTxId());

            String receiptString;
            try {
                final JSONObject json = receipt.getPurchaseData();
                // Pretty-printed with an indent of 2. Any exception from reading or printing the
                // data is caught, and its message is logged in place of the receipt.
                receiptString = (json != null) ? json.toString(2) : null;
            } catch (Exception e) {
                receiptString = e.getMessage();
            }

            params.put("txtReceipt", TextUtil.emptyStringIfNull(receiptString));
        }

        return params;
    }

    @Nullable
    static String productDetailsToJson(@Nullable List<IapProductDetails> products) {
        if (products != null) {
            try {
                JSONArray array = new JSONArray();
                for (IapProduct product : products) {
                    array.put(productToJson(product));
                }

                return array.toString();
            } catch (JSONException e) {
                return e.getMessage();
            }
        }

        return null;
    }

    @NonNull
    private static JSONObject productToJson(@NonNull IapProduct product) throws JSONException {
        return new JSONObject().putOpt("productType", product.getProductType())
                               .putOpt("productSeq", product.getProductSequence())
                               .putOpt("productId", product.getProductId());
    }
}
