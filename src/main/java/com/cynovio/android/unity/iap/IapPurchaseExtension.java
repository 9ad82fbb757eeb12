/*
 * Serializes an IapPurchase into the JSON object sent to Unity, copying payment identifiers,
 * product and user data, price, access token, purchase type, timestamps and developer payload
 * under fixed keys.
 */
package com.cynovio.android.unity.iap;

import com.cynovio.android.iap.IapPurchase;
import com.cynovio.android.unity.core.JsonUtils;

import org.json.JSONObject;

public class IapPurchaseExtension {
    /**
     * The key strings are what the Unity side reads, so renaming one breaks the matching field
     * there.
     */
    private static final String PAYMENT_ID = "paymentId";
    private static final String PAYMENT_SEQ = "paymentSeq";
    private static final String ORIGINAL_PAYMENT_ID = "originalPaymentId";
    private static final String LINKED_PAYMENT_ID = "linkedPaymentId";
    private static final String PRODUCT_ID = "productId";
    private static final String PRODUCT_TYPE = "productType";
    private static final String USER_ID = "userId";
    private static final String PRICE = "price";
    /**
     * The JSON key is currencyCode even though the constant and getter say price currency code.
     */
    private static final String PRICE_CURRENCY_CODE = "currencyCode";
    private static final String ACCESS_TOKEN = "accessToken";
    private static final String PURCHASE_TYPE = "purchaseType";
    private static final String PURCHASE_TIME = "purchaseTime";
    private static final String EXPIRY_TIME = "expiryTime";
    private static final String DEVELOPER_PAYLOAD = "developerPayload";

    private IapPurchaseExtension() {
    }

    /**
     * Builds a new object on each call and writes every key in a fixed order, with no branch that
     * skips a field.
     */
    public static JSONObject toJsonObject(IapPurchase purchase) {
        JSONObject data = new JSONObject();

        JsonUtils.putStringSafe(data, PAYMENT_ID, purchase.getPaymentId());
        // The payment sequence getter feeds the paymentSeq key.
        JsonUtils.putStringSafe(data, PAYMENT_SEQ, purchase.getPaymentSequence());
        JsonUtils.putStringSafe(data, ORIGINAL_PAYMENT_ID, purchase.getOriginalPaymentId());
        JsonUtils.putStringSafe(data, LINKED_PAYMENT_ID, purchase.getLinkedPaymentId());

        JsonUtils.putStringSafe(data, PRODUCT_ID, purchase.getProductId());
        JsonUtils.putStringSafe(data, PRODUCT_TYPE, purchase.getProductType());
        JsonUtils.putStringSafe(data, USER_ID, purchase.getUserId());
        // Price is written as a float, while the two times below are written as longs.
        JsonUtils.putFloatSafe(data, PRICE, purchase.getPrice());
        JsonUtils.putStringSafe(data, PRICE_CURRENCY_CODE, purchase.getPriceCurrencyCode());
        JsonUtils.putStringSafe(data, ACCESS_TOKEN, purchase.getAccessToken());

        JsonUtils.putStringSafe(data, PURCHASE_TYPE, purchase.getPurchaseType());
        JsonUtils.putLongSafe(data, PURCHASE_TIME, purchase.getPurchaseTime());
        JsonUtils.putLongSafe(data, EXPIRY_TIME, purchase.getExpiryTime());
        JsonUtils.putStringSafe(data, DEVELOPER_PAYLOAD, purchase.getDeveloperPayload());

        return data;
    }
}
