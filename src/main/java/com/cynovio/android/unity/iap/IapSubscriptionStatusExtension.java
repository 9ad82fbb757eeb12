/*
 * Serializes an IapSubscriptionStatus into the JSON object sent to Unity, using the same key names
 * as the purchase serializer for the shared fields and adding a status code and description.
 */
package com.cynovio.android.unity.iap;

import com.cynovio.android.iap.IapSubscriptionStatus;
import com.cynovio.android.unity.core.JsonUtils;

import org.json.JSONObject;

public class IapSubscriptionStatusExtension {
    /**
     * Keys shared with IapPurchaseExtension use identical strings, so both kinds of object read
     * the same on the Unity side.
     */
    private static final String USER_ID = "userId";
    private static final String PRODUCT_ID = "productId";
    private static final String PRODUCT_TYPE = "productType";
    private static final String PRICE = "price";
    /**
     * As in the purchase serializer, the JSON key is currencyCode.
     */
    private static final String PRICE_CURRENCY_CODE = "currencyCode";
    private static final String PAYMENT_ID = "paymentId";
    private static final String ORIGINAL_PAYMENT_ID = "originalPaymentId";
    private static final String PAYMENT_SEQ = "paymentSeq";
    private static final String ACCESS_TOKEN = "accessToken";
    private static final String PURCHASE_TIME = "purchaseTime";
    private static final String EXPIRY_TIME = "expiryTime";
    private static final String DEVELOPER_PAYLOAD = "developerPayload";
    private static final String STATUS_CODE = "statusCode";
    private static final String STATUS_DESCRIPTION = "statusDescription";

    private IapSubscriptionStatusExtension() {
    }

    /**
     * Every field is written on each call, in a fixed order, into a new object.
     */
    public static JSONObject toJsonObject(IapSubscriptionStatus status) {
        JSONObject data = new JSONObject();

        JsonUtils.putStringSafe(data, USER_ID, status.getUserId());
        JsonUtils.putStringSafe(data, PRODUCT_ID, status.getProductId());
        JsonUtils.putStringSafe(data, PRODUCT_TYPE, status.getProductType());
        JsonUtils.putFloatSafe(data, PRICE, status.getPrice());
        JsonUtils.putStringSafe(data, PRICE_CURRENCY_CODE, status.getPriceCurrencyCode());
        JsonUtils.putStringSafe(data, PAYMENT_ID, status.getPaymentId());
        JsonUtils.putStringSafe(data, ORIGINAL_PAYMENT_ID, status.getOriginalPaymentId());
        JsonUtils.putStringSafe(data, PAYMENT_SEQ, status.getPaymentSequence());
        JsonUtils.putStringSafe(data, ACCESS_TOKEN, status.getAccessToken());
        JsonUtils.putLongSafe(data, PURCHASE_TIME, status.getPurchaseTime());
        JsonUtils.putLongSafe(data, EXPIRY_TIME, status.getExpiryTime());
        JsonUtils.putStringSafe(data, DEVELOPER_PAYLOAD, status.getDeveloperPayload());
        // The status code is written as a long.
        JsonUtils.putLongSafe(data, STATUS_CODE, status.getStatusCode());
        // The description is written as a string next to the numeric code.
        JsonUtils.putStringSafe(data, STATUS_DESCRIPTION, status.getStatusDescription());

        return data;
    }
}
