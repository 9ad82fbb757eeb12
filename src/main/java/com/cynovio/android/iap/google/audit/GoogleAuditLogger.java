/*
 * Flattens in-app billing objects into a single map of string keys to values and passes it, with a
 * message and a level, to an IapLogger under the tag "cynovio-iap". The four public overloads all
 * funnel into one private log method: those without an error parameter log at DEBUG, and those
 * with one log at ERROR. That method fills the map in a fixed order: audit data, exception,
 * account, task and action, then client config. Later entries overwrite earlier ones on shared
 * keys. The static helpers return an empty map for null input. The JSON helpers return null for a
 * null list, so the key is left out, and return the JSONException message text when building
 * fails.
 */
package com.cynovio.android.iap.google.audit;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.cynovio.android.iap.IapException;
import com.cynovio.android.iap.IapProduct;
import com.cynovio.android.iap.IapProductDetails;
import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.iap.IapReservation;
import com.cynovio.android.iap.IapResult;
import com.cynovio.android.iap.IapSubscriptionStatus;
import com.cynovio.android.iap.google.IapAccount;
import com.cynovio.android.iap.google.GoogleIapClient;
import com.cynovio.android.iap.google.IapProfile;
import com.cynovio.android.iap.google.billing.BillingException;
import com.cynovio.android.iap.mobill.MobillException;
import com.cynovio.android.iap.mobill.MobillResult;
import com.cynovio.android.logger.LogLevel;
import com.cynovio.android.util.TextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import iap.IapLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import promotion.PromotionChecker;

/**
 * Google 인앱결제 로거입니다.
 */
class GoogleAuditLogger extends GoogleAudit {
    private static final String TAG = "cynovio-iap";

    private final IapLogger logger;
    private final GoogleIapClient config;

    GoogleAuditLogger(GoogleIapClient config) {
        // Fetches the logger from the client's context and delegates; the two-argument constructor
        // also lets a caller supply its own IapLogger.
        this(IapLogger.getInstance(config.getContext()), config);
    }

    GoogleAuditLogger(IapLogger logger, GoogleIapClient config) {
        this.logger = logger;
        this.config = config;
    }

    @Override
    public void log(String reservationStep, String taskName, String msg,
                    IapAccount account) {
        // The cast is needed because a bare null would match both the AuditData and IapException
        // five-argument overloads, which would not compile.
        log(reservationStep, taskName, msg, account, (AuditData) null);
    }

    @Override
    public void log(String reservationStep, String taskName, String msg,
                    IapAccount account, AuditData data) {
        // No error is attached here, so exceptionInfo adds no error keys.
        log(LogLevel.DEBUG, reservationStep, taskName, msg, account, (IapException) null, data);
    }

    @Override
    public void log(String reservationStep, String taskName, String msg,
                    IapAccount account, IapException error) {
        // Only one public six-argument overload exists, so this null needs no cast and fills the
        // AuditData slot.
        log(reservationStep, taskName, msg, account, error, null);
    }

    @Override
    public void log(String reservationStep, String taskName, String msg,
                    IapAccount account, IapException error, AuditData data) {
        // The level comes from which overload was called, so a null error passed through an error
        // overload still logs at ERROR.
        log(LogLevel.ERROR, reservationStep, taskName, msg, account, error, data);
    }

    private void log(LogLevel level,
                     String reservationStep, String taskName, String msg,
                     IapAccount account,
                     IapException error,
                     AuditData data) {
        // Config params are added last, so appKey, serviceZone, storeCode and the billing library
        // version cannot be overwritten by audit, error or account entries. The task and action
        // keys are set even when their values are null, which HashMap allows.
        Map<String, Object> logParams = new HashMap<>(auditDataInfo(data));
        logParams.putAll(exceptionInfo(error));
        logParams.putAll(accountInfo(account));
        logParams.put("task", reservationStep);
        logParams.put("action", taskName);
        logParams.putAll(configParams(config));

        logger.log(TAG, level, msg, logParams);
    }

    static Map<String, Object> configParams(GoogleIapClient config) {
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", config.getAppKey());
        params.put("serviceZone", config.getServiceZone().name());
        params.put("storeCode", config.getStoreCode());
        params.put(GoogleAuditFields.BILLING_LIBRARY_VERSION, config.getBillingLibraryVersion());
        return params;
    }

    static Map<String, Object> accountInfo(IapAccount account) {
        Map<String, Object> accountinfo = new HashMap<>();
        String accountId = account != null ? account.getAccountId() : "";
        String obfuscatedAccountId = account != null ? account.getObfuscatedAccountId() : "";
        accountinfo.put("userID", accountId);
        accountinfo.put(GoogleAuditFields.OBFUSCATED_ACCOUNT_ID, obfuscatedAccountId);
        return accountinfo;
    }

    /**
     * Returns an empty map for a null error. Otherwise source starts as "SDK" and becomes "MOBILL"
     * or "GOOGLE" only when the result's cause is a MobillException or BillingException. The
     * detail code and message keys are added only in those two cases; any other cause type keeps
     * "SDK" and adds no detail keys.
     */
    static Map<String, Object> exceptionInfo(IapException error) {
        Map<String, Object> errorInfo = new HashMap<>();
        if (error != null) {
            IapResult result = error.getResult();
            errorInfo.put("errorCode", result.getCode());
            errorInfo.put("errorMessage", result.getMessage());
            errorInfo.put("txtStackTrace", Log.getStackTraceString(error));

            String errorSource = "SDK";
            Throwable cause = result.getCause();
            if (cause != null) {
                if (cause instanceof MobillException) {
                    MobillResult detailResult = ((MobillException) cause).getResult();
                    errorInfo.put("detailErrorCode", detailResult.getCode());
                    errorInfo.put("detailErrorMessage", TextUtil.emptyStringIfNull(detailResult.getMessage()));
                    errorSource = "MOBILL";
                } else if (cause instanceof BillingException) {
                    BillingResult detailResult = ((BillingException) cause).getResult();
                    errorInfo.put("detailErrorCode", detailResult.getResponseCode());
                    errorInfo.put("detailErrorMessage", TextUtil.emptyStringIfNull(detailResult.getDebugMessage()));
                    errorSource = "GOOGLE";
                }
            }
            errorInfo.put("source", errorSource);
        }
        return errorInfo;
    }

    /**
     * A null list returns null and the caller omits the key, while an empty list yields the string
     * "[]". putOpt skips null values, so a purchase with no original payment id produces an object
     * without that field.
     */
    static String purchasesJson(List<IapPurchase> purchases) {
        if (purchases != null) {
            try {
                JSONArray array = new JSONArray();
                for (IapPurchase purchase : purchases) {
                    array.put(new JSONObject()
                            .putOpt("productId", purchase.getProductId())
                            .putOpt("paymentId", purchase.getPaymentId())
                            .putOpt("originalPaymentId", purchase.getOriginalPaymentId()));
                }
                return array.toString();
            } catch (JSONException e) {
                // The exception message replaces the whole array, so the log field holds an error
                // text instead of JSON.
                return e.getMessage();
            }
        }
        return null;
    }

    static String subscriptionStatusesJson(List<IapSubscriptionStatus> subscriptionStatuses) {
        if (subscriptionStatuses != null) {
            try {
                JSONArray array = new JSONArray();
                for (IapSubscriptionStatus status : subscriptionStatuses) {
                    array.put(new JSONObject()
                            .putOpt("productId", status.getProductId())
                            .putOpt("paymentId", status.getPaymentId())
                            .putOpt("statusCode", status.getStatusCode())
                            .putOpt("statusDescription", status.getStatusDescription()));
                }
                return array.toString();
            } catch (JSONException e) {
                return e.getMessage();
            }
        }
        return null;
    }

    /**
     * Write order sets the winner for shared keys. Example: purchase productID "a", reservation
     * "b", product "c" logs "c", and an explicit productId "d" then overrides it as well. In the
     * same way, a non-empty Google order id replaces the IapPurchase paymentID, and the Google
     * isPromotion value replaces the IapPurchase one.
     */
    private static Map<String, Object> auditDataInfo(AuditData data) {
        Map<String, Object> paymentInfo = new HashMap<>();
        if (data != null) {
            // Later entries overwrite shared keys such as productType and productID
            paymentInfo.putAll(purchaseInfo(data.getPurchase()));
            paymentInfo.putAll(googlePurchaseInfo(data.getGooglePurchase()));
            paymentInfo.putAll(reservationInfo(data.getReservation()));
            paymentInfo.putAll(productInfo(data.getProduct()));

            String productId = data.getProductId();
            if (productId != null) {
                paymentInfo.put("productID", productId);
            }
            String products = productDetailsJson(data.getProductDetails());
            if (products != null) {
                paymentInfo.put("products", products);
            }

            String invalidProducts = productsJson(data.getInvalidProducts());
            if (invalidProducts != null) {
                paymentInfo.put("invalidProducts", invalidProducts);
            }

            String purchases = purchasesJson(data.getPurchases());
            if (purchases != null) {
                paymentInfo.put("txtPurchases", purchases);
            }

            String subscriptionStatuses = subscriptionStatusesJson(data.getSubscriptionStatuses());
            if (subscriptionStatuses != null) {
                paymentInfo.put("txtSubscriptionsStatus", subscriptionStatuses);
            }
        }
        return paymentInfo;
    }

    /**
     * This is shared by both product list helpers. Null fields are dropped by putOpt, unlike
     * productInfo, which puts null map values.
     */
    private static JSONObject productJson(IapProduct product) throws JSONException {
        return new JSONObject()
                .putOpt("productType", product.getProductType())
                .putOpt("productSeq", product.getProductSequence())
                .putOpt("productId", product.getProductId());
    }

    /**
     * Only this map carries productActivated; the JSON product form leaves it out.
     */
    static Map<String, Object> productInfo(IapProduct product) {
        Map<String, Object> productInfo = new HashMap<>();
        if (product != null) {
            productInfo.put("productType", product.getProductType());
            productInfo.put("productID", product.getProductId());
            productInfo.put("productSeq", product.getProductSequence());
            productInfo.put("productActivated", product.isActivated());
        }

        return productInfo;
    }

    static String productDetailsJson(List<IapProductDetails> productDetails) {
        if (productDetails != null) {
            try {
                JSONArray array = new JSONArray();
                // Iterating as IapProduct compiles only because IapProductDetails is assignable to
                // IapProduct, so details are logged with the same three fields as invalid
                // products.
                for (IapProduct product : productDetails) {
                    array.put(productJson(product));
                }
                return array.toString();
            } catch (JSONException e) {
                return e.getMessage();
            }
        }
        return null;
    }

    static String productsJson(List<IapProduct> products) {
        if (products != null) {
            try {
                JSONArray array = new JSONArray();
                for (IapProduct product : products) {
                    array.put(productJson(product));
                }
                return array.toString();
            } catch (JSONException e) {
                return e.getMessage();
            }
        }
        return null;
    }

    /**
     * Any state code other than PENDING or PURCHASED, including unknown future values, is logged
     * as "UNSPECIFIED_STATE".
     */
    private static String purchaseStateName(int purchaseState) {
        switch (purchaseState) {
            case Purchase.PurchaseState.PENDING:
                return "PENDING";
            case Purchase.PurchaseState.PURCHASED:
                return "PURCHASED";
            case Purchase.PurchaseState.UNSPECIFIED_STATE:
            default:
                return "UNSPECIFIED_STATE";
        }
    }

    static Map<String, Object> googlePurchaseInfo(Purchase purchase) {
        Map<String, Object> purchaseInfo = new HashMap<>();
        if (purchase != null) {
            List<String> products = purchase.getProducts();
            String orderId = purchase.getOrderId();
            // Only the first product of a multi-product purchase is logged. An empty product list
            // or empty order id leaves productID or paymentID unset, so a value from an earlier
            // source can survive.
            if (!products.isEmpty()) {
                purchaseInfo.put("productID", products.get(0));
            }
            if (!TextUtil.isEmpty(orderId)) {
                purchaseInfo.put("paymentID", orderId);
            }
            purchaseInfo.put("isPromotion", PromotionChecker.isPromotion(purchase));
            purchaseInfo.put("purchaseState", purchaseStateName(purchase.getPurchaseState()));

            String receipt;
            try {
                // The original purchase JSON is re-indented with two spaces for readability. If it
                // does not parse, the exception message is logged as the receipt instead.
                receipt = new JSONObject(purchase.getOriginalJson()).toString(2);
            } catch (JSONException e) {
                receipt = e.getMessage();
            }
            purchaseInfo.put("txtReceipt", TextUtil.emptyStringIfNull(receipt));

            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
            if (accountIdentifiers != null) {
                String profileId = accountIdentifiers.getObfuscatedProfileId();
                if (!TextUtil.isEmpty(profileId)) {
                    try {
                        // profileId is reassigned only on success, so a value that fails to decode
                        // is logged in its raw encoded form.
                        profileId = IapProfile.fromEncoded(profileId).toJsonString();
                    } catch (JSONException | IllegalArgumentException e) {
                        // ignore
                    }

                    purchaseInfo.put(GoogleAuditFields.TXT_PROFILE_ID, TextUtil.emptyStringIfNull(profileId));
                }
            }

            String developerPayload = purchase.getDeveloperPayload();
            if (!TextUtils.isEmpty(developerPayload)) {
                try {
                    // The payload is shown decoded and indented only when it is Base64 of a JSON
                    // object. On a Base64 or JSON failure the original string is logged unchanged.
                    byte[] decode = Base64.decode(developerPayload, Base64.NO_WRAP);
                    developerPayload = new JSONObject(new String(decode)).toString(2);
                } catch (IllegalArgumentException | JSONException e) {
                    // ignore
                }
                purchaseInfo.put("developerPayload", developerPayload);
            }
        }
        return purchaseInfo;
    }

    static Map<String, Object> purchaseInfo(IapPurchase purchase) {
        Map<String, Object> purchaseInfo = new HashMap<>();
        if (purchase != null) {
            purchaseInfo.put("productType", purchase.getProductType());
            purchaseInfo.put("productID", purchase.getProductId());
            purchaseInfo.put("productSeq", purchase.getProductSeq());
            // Unlike the Google path, this puts paymentID even when the value is missing.
            purchaseInfo.put("paymentID", TextUtil.emptyStringIfNull(purchase.getPaymentId()));
            purchaseInfo.put("paymentSeq", purchase.getPaymentSequence());
            purchaseInfo.put("isPromotion", PromotionChecker.isPromotion(purchase));
            purchaseInfo.put("txtPurchase", TextUtil.emptyStringIfNull(purchase.toJsonPrettyString()));
        }
        return purchaseInfo;
    }

    static Map<String, Object> reservationInfo(IapReservation reservation) {
        Map<String, Object> reservationInfo = new HashMap<>();
        if (reservation != null) {
            reservationInfo.put("productType", reservation.getProductType());
            reservationInfo.put("productID", reservation.getProductId());
            reservationInfo.put("paymentSeq", reservation.getPaymentSeq());
            reservationInfo.put("txtReservation", TextUtil.emptyStringIfNull(reservation.toJsonPrettyString()));
        }
        return reservationInfo;
    }
}
