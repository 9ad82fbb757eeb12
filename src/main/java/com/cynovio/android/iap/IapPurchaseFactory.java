/*
 * Turns a purchase record from the billing server into an IapPurchase. It first rejects a record
 * missing any of eight required fields, each with its own IapExceptions constant, then copies
 * every field into the IapPurchase builder. Payment IDs, price, purchase type, times, payload and
 * extras are passed on without a check here.
 */
package com.cynovio.android.iap;

import com.cynovio.android.iap.mobill.MobillPurchase;
import com.cynovio.android.util.TextUtil;

import org.json.JSONException;

/**
 * Makes {@link IapPurchase}s of the purchases that the billing server reports.
 */
public class IapPurchaseFactory {
    /**
     * Private so the class is used only through its static method.
     */
    private IapPurchaseFactory() {
    }

    /**
     * @throws IapException when a field that every purchase has is missing
     */
    public static IapPurchase newPurchase(MobillPurchase purchase) throws IapException {
        // The checks run in this fixed order and stop at the first failure, so a record missing
        // both its store code and its user ID reports NULL_STORE_CODE.
        if (TextUtil.isEmpty(purchase.getStoreCode())) {
            throw IapExceptions.NULL_STORE_CODE;
        }
        if (TextUtil.isEmpty(purchase.getPaymentSequence())) {
            throw IapExceptions.NULL_PAYMENT_SEQUENCE;
        }
        if (TextUtil.isEmpty(purchase.getProductId())) {
            throw IapExceptions.NULL_PRODUCT_ID;
        }
        if (TextUtil.isEmpty(purchase.getProductSeq())) {
            throw IapExceptions.NULL_PRODUCT_SEQUENCE;
        }
        if (TextUtil.isEmpty(purchase.getProductType())) {
            throw IapExceptions.NULL_PRODUCT_TYPE;
        }
        if (TextUtil.isEmpty(purchase.getUserId())) {
            throw IapExceptions.NULL_USER_ID;
        }
        if (TextUtil.isEmpty(purchase.getPriceCurrencyCode())) {
            throw IapExceptions.NULL_PRICE_CURRENCY_CODE;
        }
        if (TextUtil.isEmpty(purchase.getAccessToken())) {
            throw IapExceptions.NULL_ACCESS_TOKEN;
        }
        // A setter or build() can throw JSONException; catching it here lets callers handle a
        // single exception type, IapException.
        try {
            return IapPurchase.newBuilder()
                    .setStoreCode(purchase.getStoreCode())
                    .setPaymentId(purchase.getPaymentId())
                    .setOriginalPaymentId(purchase.getOriginalPaymentId())
                    .setLinkedPaymentId(purchase.getLinkedPaymentId())
                    .setPaymentSequence(purchase.getPaymentSequence())
                    .setProductId(purchase.getProductId())
                    .setProductSeq(purchase.getProductSeq())
                    .setProductType(purchase.getProductType())
                    .setUserId(purchase.getUserId())
                    .setPrice(purchase.getPrice())
                    .setPriceCurrencyCode(purchase.getPriceCurrencyCode())
                    .setAccessToken(purchase.getAccessToken())
                    .setPurchaseType(purchase.getPurchaseType())
                    .setPurchaseTime(purchase.getPurchaseTime())
                    .setExpiryTime(purchase.getExpiryTime())
                    .setDeveloperPayload(purchase.getDeveloperPayload())
                    .setExtras(purchase.getExtras())
                    .build();
        } catch (JSONException e) {
            // The JSONException is handed to IapExceptions.newJsonParsingError, which builds the
            // exception thrown in its place.
            throw IapExceptions.newJsonParsingError(e);
        }
    }
}
