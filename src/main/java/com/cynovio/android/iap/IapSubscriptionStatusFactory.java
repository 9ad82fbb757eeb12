/*
 * Turns a MobillSubscriptionStatus into an IapSubscriptionStatus: it first checks that the
 * identifying fields are present and then copies them into the builder. statusCode translates the
 * raw status text into a numeric code, and the raw text is also kept as the description. A
 * management page link is attached only for the GG store code. A JSON error from the builder is
 * rethrown as an IapException.
 */
package com.cynovio.android.iap;

import android.content.Context;

import com.cynovio.android.iap.mobill.MobillSubscriptionStatus;
import com.cynovio.android.util.TextUtil;

import org.json.JSONException;

public class IapSubscriptionStatusFactory {
    /**
     * These are the status strings as received from the status object; statusCode compares against
     * them with exact case.
     */
    public interface StatusValues {
        String PURCHASED = "PURCHASED";
        String REPURCHASED = "REPURCHASED";
        String RESTARTED = "RESTARTED";
        String PENDING = "PENDING";
        String RENEWED = "RENEWED";
        String RECOVERED = "RECOVERED";
        String PAUSE_SCHEDULED = "PAUSE_SCHEDULED";
        String PAUSED = "PAUSED";
        String REVOKED = "REVOKED";
        String CANCELED_SUBSCRIPTION = "CANCELED_SUBSCRIPTION";
        String ON_HOLD = "ON_HOLD";
        String IN_GRACE = "IN_GRACE";
        String EXPIRED = "EXPIRED";
    }

    // Maps a subscription status to its numeric status code; unknown or pending statuses map to 9999.
    private static int statusCode(String status) {
        // This guard comes first because a switch on a null String throws NullPointerException.
        if (status == null) {
            return 9999;
        }

        // Several active states share code 0: PURCHASED and PAUSE_SCHEDULED both give 0, while
        // PAUSED gives 10 and EXPIRED gives 13.
        switch (status) {
            case StatusValues.PURCHASED:
            case StatusValues.REPURCHASED:
            case StatusValues.RESTARTED:
            case StatusValues.RENEWED:
            case StatusValues.RECOVERED:
            case StatusValues.PAUSE_SCHEDULED:
                return 0;

            case StatusValues.PAUSED:
                return 10;

            case StatusValues.REVOKED:
                return 12;

            case StatusValues.CANCELED_SUBSCRIPTION:
                return 3;

            case StatusValues.ON_HOLD:
                return 5;

            case StatusValues.IN_GRACE:
                return 6;

            case StatusValues.EXPIRED:
                return 13;

            case StatusValues.PENDING:
            default:
                return 9999;
        }
    }

    /**
     * Delegates with the app's package name, which is used only for the management page link.
     */
    public static IapSubscriptionStatus newSubscriptionStatus(Context context, MobillSubscriptionStatus status) throws IapException {
        return newSubscriptionStatus(context.getPackageName(), status);
    }

    public static IapSubscriptionStatus newSubscriptionStatus(String packageName, MobillSubscriptionStatus status) throws IapException {
        String storeCode = status.getStoreCode();
        String paymentId = status.getPaymentId();
        String paymentSeq = status.getPaymentSequence();
        String productId = status.getProductId();
        String productSequence = status.getProductSeq();
        String productType = status.getProductType();
        String userId = status.getUserId();
        String priceCurrencyCode = status.getPriceCurrencyCode();
        String accessToken = status.getAccessToken();
        String subscriptionStatus = status.getSubscriptionStatus();

        // The checks run in this order and throw on the first failure, so a status missing both
        // store code and user id reports the store code.
        if (TextUtil.isEmpty(storeCode)) {
            throw IapExceptions.NULL_STORE_CODE;
        }

        if (TextUtil.isEmpty(paymentSeq)) {
            throw IapExceptions.NULL_PAYMENT_SEQUENCE;
        }

        if (TextUtil.isEmpty(productId)) {
            throw IapExceptions.NULL_PRODUCT_ID;
        }

        if (TextUtil.isEmpty(productSequence)) {
            throw IapExceptions.NULL_PRODUCT_SEQUENCE;
        }

        if (TextUtil.isEmpty(productType)) {
            throw IapExceptions.NULL_PRODUCT_TYPE;
        }

        if (TextUtil.isEmpty(userId)) {
            throw IapExceptions.NULL_USER_ID;
        }

        // The price currency code and access token are only checked for null, so an empty string
        // passes; the payment id is not checked at all.
        if (priceCurrencyCode == null) {
            throw IapExceptions.NULL_PRICE_CURRENCY_CODE;
        }

        if (accessToken == null) {
            throw IapExceptions.NULL_ACCESS_TOKEN;
        }

        // The link stays null for any store code other than GG, which is compared
        // case-insensitively.
        String subscriptionManagementPageUrl = null;
        if ("GG".equalsIgnoreCase(storeCode)) {
            subscriptionManagementPageUrl = SubscriptionManagementUrls.getUrl(packageName, storeCode, productId);
        }

        // Fields not checked above, such as price, times and extras, are copied as they are. The
        // description keeps the raw status, so a null status yields code 9999 with a null
        // description.
        try {
            return IapSubscriptionStatus.newBuilder()
                    .setStoreCode(storeCode)
                    .setPaymentId(paymentId)
                    .setOriginalPaymentId(status.getOriginalPaymentId())
                    .setPaymentSequence(paymentSeq)
                    .setProductId(productId)
                    .setProductSeq(productSequence)
                    .setProductType(productType)
                    .setUserId(userId)
                    .setPrice(status.getPrice())
                    .setPriceCurrencyCode(priceCurrencyCode)
                    .setAccessToken(accessToken)
                    .setPurchaseType(status.getPurchaseType())
                    .setPurchaseTime(status.getPurchaseTime())
                    .setExpiryTime(status.getExpiryTime())
                    .setDeveloperPayload(status.getDeveloperPayload())
                    .setStatusCode(statusCode(subscriptionStatus))
                    .setStatusDescription(subscriptionStatus)
                    .setSubscriptionManagementPageUrl(subscriptionManagementPageUrl)
                    .setExtras(status.getExtras())
                    .build();

        } catch (JSONException e) {
            // The builder's JSONException is wrapped so that callers only deal with IapException.
            throw IapExceptions.newJsonParsingError(e);
        }
    }
}
